/*
 * Shows the user's promoted shops as a refreshable list loaded from the server. initData fetches
 * the session bean, starts the refresh spinner and calls RequestData(0); a pull-down calls
 * onRefresh, which calls RequestData(1). RequestData posts uid and sign. Its reply either builds a
 * fresh adapter through ListData or hands the new items to the existing adapter's RereshData, and
 * shows the empty-state text instead when there are no items. The adapter field is the state
 * shared between these paths, and it stays null until the first non-empty reply.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.MerchantAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.Agent;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.OverallData;
import com.crm.app.utils.SwipeRefreshHelp;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Description：推广店铺
 */
public class MyMerchantActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private RecyclerView my_merchant_rv;
    private TextView cancel;
    private TextView meerchant_tx;//没有数据显示
    /**
     * Set only by ListData; RequestData's reply reads it to choose between building a new list and
     * refilling this one.
     */
    private MerchantAdapter adapter;
    private LinearLayout back;
    private TextView head_title;
    private SwipeRefreshLayout merchant_sw;
    /**
     * Set in initData and read by every RequestData call for uid and sign.
     */
    private CryptonyBean bean;//获取用户信息

    @Override
    protected void initView(Bundle savedInstanceState) {
        my_merchant_rv = (RecyclerView) getView(R.id.my_merchant_rv);
        cancel = (TextView) getView(R.id.cancel);
        meerchant_tx = (TextView) getView(R.id.meerchant_tx);
        head_title = (TextView) getView(R.id.head_title);
        back = (LinearLayout) getView(R.id.back);
        merchant_sw = (SwipeRefreshLayout) getView(R.id.merchant_sw);
        merchant_sw.setColorSchemeResources(R.color.blue);
        merchant_sw.setOnRefreshListener(this);
        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
    }

    @Override
    public void initData() {
        super.initData();
        // Must be fetched before RequestData(0) below, which reads uid and sign from it.
        bean = GlobalApplication.getInstance().getPerson(this);
        head_title.setText(R.string.my_merchant);
        // This starts the refresh spinner before the first request. onResponse and onError stop it.
        SwipeRefreshHelp.AutoRefresh(merchant_sw);
        RequestData(0);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_merchant;
    }

    /**
     * 数据展示
     *
     * @param items
     */
    public void ListData(List<Agent.agentItem> items) {
        // The intent extra "merchant" falls back to 0 when the caller sets none. Each call
        // replaces the adapter, layout manager, animator and scroll listener, so nothing from an
        // earlier list is kept.
        adapter = new MerchantAdapter(this, items, getIntent().getIntExtra("merchant", 0), OverallData.merchantListener);
        my_merchant_rv.setAdapter(adapter);
        my_merchant_rv.setLayoutManager(new LinearLayoutManager(MyMerchantActivity.this, LinearLayoutManager.VERTICAL, false));
        my_merchant_rv.setItemAnimator(new DefaultItemAnimator());
        my_merchant_rv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the latest onScrolled call: a dy of 12 sets it true, and a dy
            // of 0 or -5 sets it false.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时

                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 判断是否滚动到底部
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // The bottom counts as reached when the last fully visible position is the
                    // final index, e.g. position 19 in a list of 20 items.
                    int totalItemCount = manager.getItemCount();

                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示，正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0 表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
            // Back and cancel share one branch, and both close the screen.
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * 数据请求
     */
    public void RequestData(final int flag) {
        // The request carries only the session identity, so the first load and a refresh send
        // identical requests and differ only in the flag.
        Map<String, String> map = new HashMap<>();
        map.put("uid", bean.getUid());
        map.put("sign", bean.getSign());
        new OkHttpRequest.Builder()
                .params(map)
                .url(Api.AGENT_AGENT)
                .post(new ResultCallback<BaseEntity<Agent>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // A failed request shows the no-network toast and finishes the spinner.
                        ToastUtils.showToast(MyMerchantActivity.this, R.string.No_network);
                        SwipeRefreshHelp.AutoFinish(merchant_sw);
                    }

                    @Override
                    public void onResponse(BaseEntity<Agent> agentBaseEntity) {
                        Agent ag = agentBaseEntity.getData();
                        // A missing or empty list shows the empty-state text and leaves any list
                        // already on screen unchanged. A refresh before any list was shown builds
                        // the adapter, as the first load does.
                        if (ag != null && ag.getList() != null && ag.getList().size() > 0) {
                            meerchant_tx.setVisibility(View.GONE);
                            // Only flags 0 and 1 reach this switch: initData passes 0 and
                            // onRefresh passes 1. A refresh with an adapter in place goes to case
                            // 1, while the same refresh with the adapter still null is mapped to
                            // case 0.
                            switch (adapter == null ? 0 : flag) {
                                case 0:
                                    ListData(ag.getList());
                                    break;
                                case 1:
                                    adapter.RereshData(ag.getList());
                                    break;
                            }
                        } else {
                            meerchant_tx.setVisibility(View.VISIBLE);//显示数据为空
                        }
                        // Runs after both branches, so the spinner stops whether or not items
                        // arrived.
                        SwipeRefreshHelp.AutoFinish(merchant_sw);
                    }
                });

    }

    @Override
    public void onRefresh() {
        // Flag 1 asks the reply to refill the existing adapter instead of building a new one.
        RequestData(1);
    }
}
