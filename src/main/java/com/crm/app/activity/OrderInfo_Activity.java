/*
 * Shows the details of one order, named by the "cart_id" intent extra. initView binds every view
 * and then calls getorder_item, which posts sign, uid and cart_id. Its reply fills the header
 * texts and sets a GoodsAdapter over the order's goods. It also sizes the list through
 * ListView_Params_indent, moves the outer scroll view to its top, and writes the amounts with two
 * decimals through df. GoodsAdapter builds one row per goods entry, showing quantity, name and
 * line price.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.OrderItem;
import com.crm.app.entity.BaseEntity;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.ListView_Params_indent;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.DecimalFormat;
import java.util.HashMap;
import java.util.List;

/**
 * Description：订单详情
 */ 
public class OrderInfo_Activity extends BaseActivity implements View.OnClickListener {
    private TextView order_info_carid;
    private TextView order_info_time;
    private TextView order_cus_name;
    private TextView order_cus_phone;
    private TextView order_info_address;
    private ListView order_info_list;
    private TextView order_total;
    private TextView order_paytotal;
    /**
     * Replaced by a new adapter on each successful reply.
     */
    private GoodsAdapter goodsadapter;
    /**
     * Created in initView and used by the reply after the goods adapter is set on order_info_list.
     */
    private ListView_Params_indent listViewParams;
    private TextView order_paytype;
    private TextView activity_price;
    private TextView order_paymoney;
    private TextView paystatus;
    private String cart_id;
    /**
     * Always prints two decimals and at least one integer digit, e.g. 12.5 becomes "12.50", 3
     * becomes "3.00", and 0.456 becomes "0.46".
     */
    DecimalFormat df = new DecimalFormat("########0.00");

    @Override
    protected void initView(Bundle savedInstanceState) {
        listViewParams = new ListView_Params_indent(this);
        ((TextView) getView(R.id.head_title)).setText(R.string.order_item);
        LinearLayout back = (LinearLayout) getView(R.id.back);
        back.setOnClickListener(this);
        order_paytype = (TextView) getView(R.id.order_paytype);
        order_info_carid = (TextView) getView(R.id.order_info_carid);
        order_info_time = (TextView) getView(R.id.order_info_time);
        order_cus_name = (TextView) getView(R.id.order_cus_name);
        order_cus_phone = (TextView) getView(R.id.order_cus_phone);
        order_info_address = (TextView) getView(R.id.order_info_address);
        order_info_list = (ListView) getView(R.id.order_info_list);
        order_total = (TextView) getView(R.id.order_total);
        order_paytotal = (TextView) getView(R.id.order_paytotal);
        activity_price = (TextView) getView(R.id.activity_price);
        order_paymoney = (TextView) getView(R.id.order_paymoney);
        paystatus = (TextView) getView(R.id.paystatus);
        // The order id is read last and getorder_item is called after every view is bound, because
        // the reply writes into those views.
        cart_id = getIntent().getStringExtra("cart_id");
        getorder_item(cart_id);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_orderinfo;
    }

    /**
     * 获取订单明细
     *
     * @param cart_id(传进来的id)
     */
    public void getorder_item(String cart_id) {
        // Read on each call; its sign and uid are sent together with cart_id.
        final CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        params.put("cart_id", cart_id);
        new OkHttpRequest.Builder().
                url(Api.CUSTOMER_ORDERITEM).params(params)
                .tag(this)
                .post(new ResultCallback<BaseEntity<OrderItem>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        ToastUtils.showToast(OrderInfo_Activity.this, R.string.No_network);
                    }

                    @Override
                    public void onResponse(BaseEntity<OrderItem> data) {
                        OrderItem orderItems = data.getData();
                        // An error reply carries no order and leaves the screen as it is.
                        if (orderItems == null) return;
                        order_info_carid.setText("订单号：" + orderItems.getCart_id());//订单号
                        order_info_time.setText("下单时间 : " + orderItems.getAdd_time());//下单日期
                        order_cus_name.setText("顾客姓名 : " + orderItems.getNickname());//顾客姓名
                        order_cus_phone.setText("顾客电话 : " + orderItems.getPhone());//顾客电话
                        order_info_address.setText(orderItems.getAddress());//联系地址
                        // data.getData() is the same orderItems object checked above. Its goods
                        // list backs the new adapter.
                        goodsadapter = new GoodsAdapter(data.getData().getList());
                        order_info_list.setAdapter(goodsadapter);//列表展示
                        // Called only once the new adapter is on the list; after that the outer
                        // scroll view is moved back to its top.
                        listViewParams.setListViewHeightBasedOnChildren(order_info_list);
                        ScrollView scroll_view = (ScrollView) findViewById(R.id.seller_scrollview);
                        scroll_view.smoothScrollTo(0, 0);
                        // Amounts arrive as strings, are parsed to double and are formatted by df,
                        // so a value of "128" shows as 128.00.
                        order_total.setText(df.format(Double.parseDouble(orderItems.getCost_price())));// 订单总额
                        // pay_type is parsed to an int. A value of 1 shows online_price and 2
                        // shows offline_price. A value of 3 sets only the label and leaves
                        // order_paytotal as it was, and any other value changes neither view.
                        switch (Integer.valueOf(orderItems.getPay_type())) {//支付方式
                            case 1:
                                order_paytype.setText("在线支付");
                                order_paytotal.setText(df.format(Double.parseDouble(orderItems.getOnline_price())));//在线支付
                                break;
                            case 2:
                                order_paytype.setText("货到现金支付");
                                order_paytotal.setText(df.format(Double.parseDouble(orderItems.getOffline_price())));//货到现金支付
                                break;
                            case 3:
                                order_paytype.setText("货到POS机支付");
                                break;
                            default:
                                break;
                        }
                        // A pay_status of 1 shows the paid label, and any other number shows the
                        // unpaid label.
                        if (Integer.valueOf(orderItems.getPay_status()) == 1) {
                            paystatus.setText("已支付");
                        } else {
                            paystatus.setText("未支付");
                        }
                        activity_price.setText(df.format(Double.parseDouble(orderItems.getActivity_price())));//共优惠
                        order_paymoney.setText(df.format(Double.parseDouble(orderItems.getPay_price())));//实付金额
                    }
                });
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * Rows are built from the goods list by position alone; getItem and getItemId return fixed
     * values and are not used for display.
     */
    class GoodsAdapter extends BaseAdapter {
        List<OrderItem.Goods> infoMap;

        public GoodsAdapter(List<OrderItem.Goods> infoMap) {
            this.infoMap = infoMap;
        }

        @Override
        public int getCount() {
            // The row count is the size of the goods list handed to the constructor, so that list
            // must not be null.
            return infoMap.size();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A fresh row is inflated on every call, and convertView is not reused.
            View view = LayoutInflater.from(OrderInfo_Activity.this).inflate(R.layout.item_orderinfo_adapter, null);
            TextView indent_info_num = (TextView) view.findViewById(R.id.indent_info_num);
            TextView indent_info_name = (TextView) view.findViewById(R.id.indent_info_name);
            TextView indent_info_price = (TextView) view.findViewById(R.id.indent_info_price);
            indent_info_num.setText(infoMap.get(position).getNumber());//数量
            indent_info_name.setText(infoMap.get(position).getName());//商品
            indent_info_price.setText(infoMap.get(position).getTotal_price());//商品金额
            return view;
        }
    }
}
