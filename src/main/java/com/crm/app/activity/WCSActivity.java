/*
 * Lists visit records of one kind from Api.VISIT_LIST one page at a time; the kind is chosen by
 * the "startIndex" extra, 1 or the default 3. requestData takes a mode flag: 0 builds the adapter
 * and RecyclerView with a sample entry on top, 1 replaces the adapter's list after pull-to-refresh
 * or when OverallData.refresh is set, and 2 appends the next page when scrolling reaches the
 * bottom. The page field is shared by all three modes. The refresh paths therefore reset it to 1,
 * and load-more advances it before calling requestData. The same startIndex also picks the title
 * and the screen that the add button opens.
 */
package com.crm.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.CardView;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.WorkAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.WSS;
import com.crm.app.utils.SwipeRefreshHelp;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class WCSActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LinearLayout back;
    private RecyclerView work_rv;
    private Button work_add;
    private WorkAdapter adapter;
    private TextView head_title;
    private CardView work_cad;
    private TextView cancel;
    private CryptonyBean person;
    private ContentLoadingProgressBar work_pro;
    /**
     * Pages start at 1. Refresh resets to 1, and load-more increments the page before requesting
     * it and takes it back when that page fails or comes back empty.
     */
    private int page = 1;
    private SwipeRefreshLayout work_refresh;
    /**
     * Holds the launching intent so later refreshes and load-more read the same startIndex extra.
     */
    private Intent intent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public void initData() {
        /**判断标题**/
        intent = this.getIntent();
        // startIndex defaults to 3, which gives the work list when the extra is absent.
        Title(intent.getIntExtra("startIndex", 3));
        /**请求数据 并显示**/
        requestData(intent.getIntExtra("startIndex", 3), 0);


    }

    @Override
    protected void onStart() {
        super.onStart();

        // OverallData.refresh is a shared flag, probably set by another screen. Here the list is
        // reloaded from page 1 in replace mode (flag 1, or 0 while no load has built the adapter)
        // and the flag is cleared, so the reload happens once.
        if (OverallData.refresh) {
            page = 1;
            requestData(intent.getIntExtra("startIndex", 3), adapter == null ? 0 : 1);
            OverallData.refresh = false;
        }
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // The stored user's uid and sign are read once here and sent with every list request.
        person = GlobalApplication.getInstance().getPerson(this);
        back = (LinearLayout) getView(R.id.back);
        work_add = (Button) getView(R.id.work_add);
        work_cad = (CardView) getView(R.id.work_cad);
        work_pro = (ContentLoadingProgressBar) getView(R.id.work_pro);
        head_title = (TextView) getView(R.id.head_title);
        cancel = (TextView) getView(R.id.cancel);
        work_rv = (RecyclerView) getView(R.id.work_rv);
        work_refresh = (SwipeRefreshLayout) getView(R.id.work_refresh);
        work_refresh.setColorSchemeResources(R.color.blue);
        cancel.setOnClickListener(this);
        back.setOnClickListener(this);
        work_add.setOnClickListener(this);
        work_refresh.setOnRefreshListener(this);
        /**加载数据更多**/
        work_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the latest scroll moved downward. A list that comes to rest on its
            // last item after an upward scroll therefore does not load more.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // Load-more fires when the list settles with its final item fully visible and
                    // the last movement was downward. For example, with 10 items a last visible
                    // position of 9 equals 10 - 1, so page goes from 1 to 2 and mode 2 is
                    // requested.
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        page++;//加载下一页数据
                        // The card and progress bar show while the next page loads. Mode 2 hides
                        // the card again on error or when a non-null page arrives.
                        work_pro.show();
                        work_cad.setVisibility(View.VISIBLE);
                        requestData(intent.getIntExtra("startIndex", 3), 2);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx>0说明滚动条向右移动，dy>0说明滚动条向下移动
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });

    }


    @Override
    protected int initcontentView() {
        return R.layout.activity_work;
    }

    @Override
    public void onClick(View v) {

        switch (v.getId()) {
            case R.id.work_add:
                // The add button opens the editor matching the same startIndex.
                startA(getIntent().getIntExtra("startIndex", 3));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;

        }
    }

    /**
     * 加载跳转
     *
     * @param index
     */
    public void startA(int index) {
        Intent intent = new Intent();
        // Index 1 opens ClientShopActivity and index 3 opens WorkInfoActivity; the index is passed
        // on as startIndex.
        switch (index) {
            case 1:
                intent.setClass(this, ClientShopActivity.class);
                break;
            case 3:
                intent.setClass(this, WorkInfoActivity.class);
                break;
        }
        intent.putExtra("startIndex", index);
        startActivity(intent);
    }

    /**
     * 加载标题
     *
     * @param index
     */
    public void Title(int index) {
        // The cancel label reads as a back action. The title comes from the index: client_say for
        // 1 and work_say for 3.
        cancel.setText(R.string.back);
        switch (index) {
            case 1:
                head_title.setText(R.string.client_say);
                break;
            case 3:
                head_title.setText(R.string.work_say);
                break;
        }

    }

    @Override
    public void onRefresh() {
        // Pull-to-refresh restarts at page 1 and replaces the adapter contents, or builds the
        // adapter when the first load failed.
        page = 1;
        requestData(intent.getIntExtra("startIndex", 3), adapter == null ? 0 : 1);
    }

    /**
     * 请求数据
     */
    public void requestData(final int type, final int flag) {
        // Only the initial load starts the refresh indicator here. Pull-to-refresh already shows
        // its own, and load-more uses the card and progress bar.
        if (flag == 0) {
            SwipeRefreshHelp.AutoRefresh(work_refresh);
        }
        final Map<String, String> map = new HashMap<>();
        map.put("uid", person.getUid());
        map.put("sign", person.getSign());
        map.put("type", type + "");
        // The current page is read when the request is built, so callers must set page before
        // calling.
        map.put("page", page + "");
        new OkHttpRequest.Builder()
                .params(map)
                .url(Api.VISIT_LIST)
                .post(new ResultCallback<BaseEntity<WSS>>() {
                    @Override
                    public void onError(Request request, Exception e) {

                        e.getStackTrace();
                        // A failed load-more takes back its page increment, so the same page is
                        // requested next time.
                        if (flag == 2) {
                            page--;
                            work_cad.setVisibility(View.GONE);
                        }
                        ToastUtils.showToast(WCSActivity.this, R.string.No_network);
                        // Every error and response path ends the refresh indicator.
                        SwipeRefreshHelp.AutoFinish(work_refresh);
                    }

                    @Override
                    public void onResponse(final BaseEntity<WSS> wssBaseEntity) {
                        final WSS wss = wssBaseEntity.getData();

                        // A null data payload is reported like a network failure.
                        if (wss != null) {
                            switch (flag) {
                                case 0://初始化
                                    // Only the initial build prepends a sample entry: work() for
                                    // type 3 and client() for any other type.
                                    if (type == 3) {
                                        wss.getList().add(0, work());
                                    } else {
                                        wss.getList().add(0, client());
                                    }

                                    adapter = new WorkAdapter(WCSActivity.this, wss.getList(), type);
                                    work_rv.setAdapter(adapter);
                                    // The layout manager is set here; the scroll listener casts it
                                    // to LinearLayoutManager when deciding whether to load more.
                                    LinearLayoutManager layoutManger = new LinearLayoutManager(WCSActivity.this, LinearLayoutManager.VERTICAL, false);
                                    work_rv.setLayoutManager(layoutManger);
                                    //设置增加或删除条目的动画
                                    work_rv.setItemAnimator(new DefaultItemAnimator());
                                    break;
                                case 1:
                                    // Mode 1 needs an existing adapter, which is why callers pass
                                    // 0 while adapter is still null.
                                    adapter.refreshData(wss.getList());
                                    break;
                                case 2:
                                    // An empty page marks the end of the list: the page is taken
                                    // back and the daodile message is shown.
                                    if (wss.getList().size() < 1) {
                                        page--;
                                        Toast.makeText(WCSActivity.this, R.string.daodile, Toast.LENGTH_SHORT).show();
                                    } else {
                                        adapter.addData(wss.getList());
                                    }
                                    work_cad.setVisibility(View.GONE);
                                    break;
                            }

                        } else {
                            ToastUtils.showToast(WCSActivity.this, R.string.No_network);
                        }

                        SwipeRefreshHelp.AutoFinish(work_refresh);
                    }
                });

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still held by ToastUtils so it does not outlive the screen.
        ToastUtils.cancelToast();
    }

    /**
     * 模拟数据
     */
    public WSS.wssList work() {
        // Builds a fixed sample work entry, which requestData puts at the top of the type 3 list
        // on the initial load.
        WSS.wssList wss = new WSS().new wssList();
        wss.setNickname("员工A");
        wss.setStatus("4");
        wss.setYear("2015");
        wss.setMonth("01");
        wss.setDay("19");
        wss.setContent("今日工作计划:\n" +
                " 1、早上9点拜访客户B确认合同进展顺利\n" +
                " 2、下午2点与产品团队确认新产品发布计划\n" +
                " 3、晚上7点组织销售团队进行新产品学习研讨会\n" +
                "\n" +
                " 昨日工作总结:\n" +
                " 1、早上8点半组织销售团队周例会: 完成\n" +
                " 2、下午3点参与客户C项目启动会: 完成\n" +
                " 3、晚上7点组织团队进行大客户项目穿刺: 完成\n" +
                "\n" +
                " 需要的协助:\n" +
                " 1、产品团队提供新产品话术、培训\n" +
                " 2、实施团队增加项目B专项人员\n" +
                "\n");
        return wss;
    }

    /**
     * 模拟数据
     */
    public WSS.wssList client() {
        // Builds a fixed sample client entry, which requestData puts at the top of lists of any
        // type other than 3 on the initial load.
        WSS.wssList wss = new WSS().new wssList();
        wss.setStatus("sl");
        wss.setNickname("员工A");
        wss.setName("客户B【示例】");
        wss.setYear("2015");
        wss.setMonth("01");
        wss.setDay("19");
        wss.setShop_name("示例商铺");
        wss.setAddress("示例路1号示例大楼1楼");
        wss.setContent("APP下载");
        return wss;
    }
}
