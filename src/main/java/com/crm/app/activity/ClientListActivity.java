/*
 * Shows the customers for the location saved by ChooseLocationActivity, one page at a time, with a
 * search box, and opens the customer editor or the location chooser for a result. HttpClientList
 * reads the saved location and the user, then posts the page number and search key. A first-page
 * response clears the rows before adding new ones, while later pages are passed on to the adapter.
 * The fields page and key are shared by all callers: actions that start a fresh list set page to
 * 1, scroll paging increments it, and a failed later page rolls it back. Without a saved location,
 * or when its county id is "-1", no request is sent.
 */
package com.crm.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.ClientlistAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.BaseList;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.ClientDetailsBean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.locationdetailed;
import com.crm.app.entity.OverallData;
import com.crm.app.utils.ToastUtils;
import com.crm.app.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ClientListActivity extends BaseActivity implements View.OnClickListener {
    private TextView head_title, function;
    private ListView list;
    private ClientlistAdapter adapter;
    private ArrayList<ClientDetailsBean> datas = new ArrayList<>();
    private LinearLayout back, addclient, ll_right;
    private EditText query;
    private Button search_bt;
    /**
     * Number of the next page to request; page 1 is the one whose response clears the rows.
     */
    private int page = 1;
    /**
     * Search text of the last request that was actually sent; scroll paging reuses it.
     */
    private String key = "";
    /**
     * Shared by add-client and choose-location, so RESULT_OK from either one reloads the list.
     */
    private static final int ClientListActivityCode = 3;
    private InputMethodManager manager;

    @Override
    protected void initView(Bundle savedInstanceState) {
        manager = (InputMethodManager) this.getSystemService(INPUT_METHOD_SERVICE);
        list = (ListView) getView(R.id.list);
        // Shown by the list in place of rows when it has none.
        TextView emptyView = new TextView(this);
        head_title = (TextView) getView(R.id.head_title);
        query = (EditText) getView(R.id.query);
        search_bt = (Button) getView(R.id.search_bt);
        head_title.setText("客户名单");

        emptyView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT));
        emptyView.setText("请先筛选");
        emptyView.setTextSize(TypedValue.COMPLEX_UNIT_PX, UIUtils.dip2px(10));
        emptyView.setVisibility(View.GONE);
        emptyView.setGravity(Gravity.CENTER);
        ((ViewGroup) list.getParent()).addView(emptyView);
        list.setEmptyView(emptyView);

        addclient = (LinearLayout) getView(R.id.addclient);
        ll_right = (LinearLayout) getView(R.id.ll_right);
        function = (TextView) getView(R.id.function);
        back = (LinearLayout) getView(R.id.back);
        function.setText("筛选");
        function.setVisibility(View.VISIBLE);
        ll_right.setVisibility(View.VISIBLE);
        search_bt.setOnClickListener(this);
        ll_right.setOnClickListener(this);
        back.setOnClickListener(this);
        addclient.setOnClickListener(this);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                ClientDetailsBean data = adapter.getItem(position);
                // A "form" extra of 1 means pick mode, which stores the customer and closes. A
                // missing extra defaults to 99, which opens the editor instead.
                if (1 == getIntent().getIntExtra("form", 99)) {
                    ItemOnclick(data);
                } else {
                    Intent intent = new Intent(ClientListActivity.this, UpdateClientele.class);
                    // flag false opens the editor for the existing customer identified by uid.
                    intent.putExtra("flag", false);
                    intent.putExtra("customer_uid", data.getUid());
                    // On return the list reloads from page 1 (request code 2).
                    page = 1;
                    startActivityForResult(intent, 2);
                }
            }
        });
        adapter = new ClientlistAdapter(this, datas);
        list.setAdapter(adapter);
        query.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN) {//修改回车键功能
                    Log.d("aa", "query");
                    // Pressing Enter starts a new search from page 1. Returning false still lets
                    // the EditText handle the key.
                    HttpClientList(page = 1, query.getText().toString());
                }
                return false;
            }
        });
        list.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false lets the touch still scroll the list or click a row after the
                // keyboard is hidden.
                hideKeyboard();
                return false;
            }
        });
    }

    private void hideKeyboard() {
        // The window token comes from the focused view, so hiding needs a current focus and a soft
        // input mode other than hidden.
        if (this.getWindow().getAttributes().softInputMode != WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN) {
            if (this.getCurrentFocus() != null)
                manager.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }


    @Override
    public void initData() {
        datas = new ArrayList<>();
        // The first request has no search text and is sent only if a location was saved before.
        HttpClientList(page, "");
        list.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int lastVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {

                if (adapter != null) {
                    int itemsLastIndex = list.getLastVisiblePosition();
                    // The next page loads once scrolling stops with the last row visible. Paging
                    // sends the search key of the last request.
                    if (scrollState == SCROLL_STATE_IDLE && list.getLastVisiblePosition() == adapter.getCount() - 1) {
                        // Example: 20 rows are shown, and the list comes to rest with index 19
                        // visible; 19 equals 20 - 1, so page 2 is requested with the last key.
                        page++;
                        HttpClientList(page, key);
                    }
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                lastVisibleItem = totalItemCount;
            }
        });
    }

    public void HttpClientList(int page, String search) {
        locationdetailed bean = GlobalApplication.getInstance().getLocationDetailed(ClientListActivity.this);//获取筛选信息
        // Returning here also leaves key unchanged, so later paging keeps using the previous
        // search text.
        if (bean == null || bean.getCounty_id().equals("-1")) return;
        key = search;
        Map<String, String> Mparams = new HashMap<String, String>();
        CryptonyBean person = GlobalApplication.getInstance().getPerson(ClientListActivity.this);//获取用户信息
        Mparams.put("sign", person.getSign());
        Mparams.put("uid", person.getUid());
        //使用选择地址信息
        Mparams.put("city_id", bean.getCity_id());
        Mparams.put("zone_id", bean.getZone_id());
        Mparams.put("county_id", bean.getCounty_id());
        Mparams.put("province_id", bean.getProvince_id());
        // Both page and key are sent as strings.
        Mparams.put("page", "" + page);
        Mparams.put("key", "" + search);
        new OkHttpRequest.Builder()
                .url(Api.CUSTOMER_LIST)
                .params(Mparams)
                .post(new ResultCallback<Basebean<BaseList<ClientDetailsBean>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(ClientListActivity.this, R.string.No_network);
                        // A next page that did not load is asked for again by the next scroll.
                        if (page > 1) ClientListActivity.this.page--;
                    }

                    @Override
                    public void onResponse(Basebean<BaseList<ClientDetailsBean>> baseListBasebean) {
                        // The string "200" counts as success; any other status shows the server's
                        // message.
                        if (baseListBasebean.getStatus().equals("200")) {
                            // A first page (a search or a reload) clears the rows first, so its
                            // results are not placed after earlier rows; later pages are appended.
                            if (page == 1) {
                                adapter.clearAll();//如查是搜索不追加
                            }
                            if (baseListBasebean.getData().getList() != null && baseListBasebean.getData().getList().size() != 0) {
                                adapter.setData(baseListBasebean.getData().getList());
                                // The loaded rows are also gathered in datas, which is cleared
                                // when the editor returns.
                                datas.addAll(baseListBasebean.getData().getList());
                            } else {
                                // An empty page only shows a toast; after a later one the rows stay.
                                ToastUtils.showToast(ClientListActivity.this, R.string.no_more);
                            }
                        } else {
                            ToastUtils.showToast(ClientListActivity.this, baseListBasebean.getMsg());
                        }
                    }

                });
    }

    public void ItemOnclick(ClientDetailsBean data) {
        // Stores the picked nickname in the static field and closes without setting a result.
        OverallData.nickname = data.getNickname();
        finish();

    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_clientlist;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 2 (the editor) reloads whatever the result code is. page was set to 1
        // before the editor opened, so the reply clears the rows.
        if (requestCode == 2) {//更新数据
            datas.clear();
            HttpClientList(page, "");
        } else if (resultCode == RESULT_OK && requestCode == ClientListActivityCode) {//选择了筛选地址
            adapter.clearAll();
            HttpClientList(page, "");
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search_bt://搜索客户
                // The assignment resets the field, and that 1 is also the argument, so a search
                // always starts at the first page.
                HttpClientList(page = 1, query.getText().toString());
                break;

            case R.id.addclient://添加客户
                Intent addclient = new Intent(this, UpdateClientele.class);
                // flag true opens the editor to create a new customer.
                addclient.putExtra("flag", true);
                page = 1;
                startActivityForResult(addclient, ClientListActivityCode);
                break;

            case R.id.ll_right:
                Intent chooselocation = new Intent(this, ChooseLocationActivity.class);
                // Reset before leaving, so the reload after a new location starts at page 1.
                page = 1;
                startActivityForResult(chooselocation, ClientListActivityCode);
                break;
            case R.id.back:
                finish();
                break;
             default:break;
        }
    }

}
