/*
 * Searches orders by a key that is typed in or filled from a scan, and lists the results page by
 * page. The search button, pull-to-refresh (onRefresh) and scroll-to-bottom loading (onLoad) all
 * go through search_order, which posts sign, uid, the key and a page number. Flag 1 replaces the
 * list with a new adapter, and flag 2 appends to the existing one. The page number lives in a
 * static field that search and refresh reset to 1, that onLoad raises before asking, and that a
 * failed load lowers again. The header scan icon and its container both open CaptureActivity, and
 * onActivityResult writes the scanned text into the field without starting a search.
 */
package com.crm.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.Order_TransactionAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.OrderList;
import com.crm.app.utils.SwipeRefreshHelp;
import com.crm.app.widget.DividerItemDecoration;
import com.crm.app.widget.RefreshLayout;
import com.crm.app.widget.XCRecyclerView;
import com.crm.app.zxing.CaptureActivity;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

/**
 * Description：订单交易
 */
public class OrderTransactionAcitvity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, RefreshLayout.OnLoadListener {
    private EditText search_order;
    private XCRecyclerView search_order_xcrecy;
    private RefreshLayout swipe_refresh;
    private TextView refresh_loadmore_text;
    private ImageView add;
    private Button search;
    private LinearLayout ll_right;

    /**
     * Request code used by both scanner launches and matched again in onActivityResult.
     */
    public static final int SCAN_CODE = 1;
    /**
     * Static, so the value is shared by every instance of this screen and is not reset when a new
     * one opens. Only a search or a refresh sets it back to 1.
     */
    private static int page = 1;
    /**
     * Stays null until the search button is pressed with a non-empty field. onRefresh does nothing
     * while it is null.
     */
    private String searchtext;
    /**
     * Created by a flag-1 reply with items; flag-2 replies append to it.
     */
    private Order_TransactionAdapter orderadapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        ((TextView) getView(R.id.head_title)).setText(R.string.search_order);
        LinearLayout back = (LinearLayout) getView(R.id.back);
        back.setOnClickListener(this);
        search_order = (EditText) getView(R.id.search_order);
        refresh_loadmore_text = (TextView) getView(R.id.refresh_loadmore_text);
        add = (ImageView) getView(R.id.add);
        add.setVisibility(View.VISIBLE);
        ll_right = (LinearLayout) getView(R.id.ll_right);
        ll_right.setOnClickListener(this);
        add.setBackgroundResource(R.drawable.richscan);
        add.setOnClickListener(this);
        search = (Button) getView(R.id.search);
        swipe_refresh = (RefreshLayout) getView(R.id.swipe_refresh);
        swipe_refresh.setColorSchemeResources(R.color.blue);
        swipe_refresh.setOnRefreshListener(this);
        search.setOnClickListener(this);
        search_order_xcrecy = (XCRecyclerView) getView(R.id.search_order_xcrecy);
        swipe_refresh.setOnLoadListener(this);
        // The spinner's end offset is 24dp converted to pixels, e.g. 48 px on a screen with
        // density 2.0.
        swipe_refresh.setProgressViewOffset(false, 0, (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 24, getResources().getDisplayMetrics()));
        search_order_xcrecy.addItemDecoration(new DividerItemDecoration(this, LinearLayoutManager.VERTICAL));
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        search_order_xcrecy.setLayoutManager(manager);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_order_transaction;
    }

    /**
     * 代码意义：摄像头页面跳转后，数据后退返回回来试图请求码、返回码、数据意图业务处理
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        //（2）处理扫描结果（在界面上显示）
        switch (requestCode) {
            case SCAN_CODE:
                if (resultCode == RESULT_OK) {
                    // The scanner returns its text under the extra "scan_result". It goes into the
                    // search field and a toast, and no request is sent until the search button is
                    // pressed.
                    String result = data.getStringExtra("scan_result");
                    search_order.setText(result);
                    Toast.makeText(OrderTransactionAcitvity.this, result, Toast.LENGTH_SHORT).show();
                } else if (resultCode == RESULT_CANCELED) {
                    // A cancelled scan writes this message into the search field in place of a
                    // code.
                    search_order.setText("没有扫描出结果");
                }
                break;
            default:
                break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.search:
                searchtext = search_order.getText().toString();
                // getText().toString() gives an empty string for an empty field, so the length
                // test is what blocks it. Text made only of spaces passes the test.
                if (searchtext == null || searchtext.length() == 0) {
                    Toast.makeText(OrderTransactionAcitvity.this, "请填写查询订单号", Toast.LENGTH_SHORT).show();
                    return;
                }
                //隐藏软键盘
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                // The keyboard is hidden before the request so the list is not covered.
                imm.hideSoftInputFromWindow(search_order.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                // A new search always starts at page 1, even after earlier loads have raised the
                // page to 3.
                page = 1;
                search_order(searchtext, page, 1);
                break;
            case R.id.back:
                finish();
                break;
            case R.id.ll_right:
                // The container and the scan icon below start the same scanner with the same
                // request code.
                Intent scanIntent = new Intent(
                        OrderTransactionAcitvity.this,
                        CaptureActivity.class);
                startActivityForResult(scanIntent, SCAN_CODE);
                break;
            case R.id.add:
                Intent intent = new Intent(
                        OrderTransactionAcitvity.this,
                        CaptureActivity.class);
                startActivityForResult(intent, SCAN_CODE);
                break;
            default:
                break;
        }
    }

    /*
    cart_id  订单号
      */
    public void search_order(String cart_id, int page, final int flag) {
        // The spinner starts for every request, and onResponse or onError stops it.
        SwipeRefreshHelp.AutoRefresh(swipe_refresh);
        // Read on every request; sign and uid come from it.
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        params.put("key", cart_id);
        // The page is sent as a decimal string, e.g. "2".
        params.put("page", page + "");

        new OkHttpRequest.Builder().
                url(Api.CUSTOMER_ORDERLIST).params(params)
                .tag(this)
                .post(new ResultCallback<BaseEntity<OrderList>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        SwipeRefreshHelp.AutoFinish(swipe_refresh);
                        Toast.makeText(OrderTransactionAcitvity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                        // A next page that did not load is asked for again by the next load.
                        if (flag == 2) {
                            // The parameter page hides the static field, so the class name is
                            // needed to lower the shared counter rather than the local copy.
                            OrderTransactionAcitvity.page--;
                            swipe_refresh.setLoading(false);
                        }
                    }

                    @Override
                    public void onResponse(BaseEntity<OrderList> data) {

                        SwipeRefreshHelp.AutoFinish(swipe_refresh);
                        // Any non-empty page clears the bottom mark set by an earlier empty reply.
                        if (data.getData() != null && data.getData().getList() != null && data.getData().getList().size() > 0) {
                            swipe_refresh.setIsbuttom(0);
                            switch (flag) {
                                case 1:
                                    orderadapter = new Order_TransactionAdapter(OrderTransactionAcitvity.this, data.getData().getList());
                                    search_order_xcrecy.setAdapter(orderadapter);
                                    // Loading is cleared here and in case 2, undoing the true set
                                    // by an earlier empty page.
                                    swipe_refresh.setLoading(false);
                                    break;
                                case 2:
                                    swipe_refresh.setLoading(false);
                                    // Flag 2 appends to the adapter made by an earlier flag-1
                                    // reply, so the new rows follow the old ones.
                                    orderadapter.addData(data.getData().getList());
                                    break;
                            }
                        } else {
                            // An empty page marks the list as at its bottom and leaves loading set
                            // to true until a later non-empty page resets it. A new search or refresh
                            // with no orders empties the list.
                            if (flag == 1) {
                                // Only a new search or a refresh clears the list. An empty extra
                                // page keeps the rows already shown.
                                search_order_xcrecy.setAdapter(null);
                            }
                            swipe_refresh.setIsbuttom(1);//设置状态为到底部
                            // Loading stays true after an empty page until a later reply with
                            // items sets it back to false.
                            swipe_refresh.setLoading(true);
                            Toast.makeText(OrderTransactionAcitvity.this, "没有数据了", Toast.LENGTH_SHORT).show();
                        }
                    }
                });
    }

    @Override
    public void onRefresh() {
        Log.v("---------------onRefresh", "onRefreshonRefreshonRefreshonRefreshonRefresh");
        // A pull before any search has been run sends no request.
        if (searchtext != null) {
            page = 1;
            search_order(searchtext, page, 1);
        }
    }

    @Override
    public void onLoad() {
        Log.v("---------------onlaod", "onLoadonLoadonLoadonLoadonLoad");
        // The page number is incremented before the request, and decremented again only when the
        // request fails. After an empty page, each further load asks for the next number.
        page++;
        // Flag 2 makes a reply with items append to the list instead of replacing it.
        search_order(searchtext, page, 2);
    }
}
