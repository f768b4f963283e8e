/*
 * Shows a list of orders in a RecyclerView, one row per order with its add time, cart id and a
 * styled payment-type label. Rows are inflated in onCreateViewHolder and filled in
 * onBindViewHolder. addData appends more orders into the same list the caller passed in. Tapping a
 * row opens OrderInfo_Activity with that order's cart_id as an extra.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.OrderInfo_Activity;
import com.crm.app.activity.OrderTransactionAcitvity;
import com.crm.app.entity.OrderList;
import com.crm.app.utils.UIUtils;

import java.util.List;

public class Order_TransactionAdapter extends RecyclerView.Adapter<Order_TransactionAdapter.OViewHolder>{
    private LayoutInflater inflater;
    private Context context;
    private List<OrderList.Order> list ;
    /**
     * Keeps a reference to the caller's list, not a copy, so addData and any outside change to
     * that list both alter what the adapter shows.
     */
    public Order_TransactionAdapter(Context context, List<OrderList.Order> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
    }

    @Override
    public OViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = inflater.inflate(R.layout.order_adapter,parent,false);
        OViewHolder orderview = new OViewHolder(itemview);
        return orderview;
    }
    /**
     * Appends to the shared list and redraws every row, not just the new range.
     */
    public void addData(List<OrderList.Order> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public void onBindViewHolder(OViewHolder holder, final int position) {
        final OrderList.Order order = list.get(position);
        holder.order_time.setText(order.getAdd_time());
        holder.order_id.setText(order.getCart_id());
        //点击子条目跳转
        holder.ll_click.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The cart id is read again from list at the bound position. The context given to
                // the constructor must be an OrderTransactionAcitvity, or the cast below throws
                // ClassCastException when a row is tapped.
                Intent intent=new Intent(context, OrderInfo_Activity.class);
                intent.putExtra("cart_id",list.get(position).getCart_id());
                ((OrderTransactionAcitvity)context).startActivity(intent);
            }
        });
        // pay_type arrives as a string and must parse as an int, or Integer.valueOf throws
        // NumberFormatException while binding. Values 1, 2 and 3 each set a label, a text color
        // and a background; for example "2" gives the blue cash-on-delivery style.
        int pay_type = Integer.valueOf(order.getPay_type());
        switch (pay_type){
            case 1://在线支付
                holder.order_type.setText("在线支付");
                holder.order_type.setTextColor(UIUtils.getResources().getColor(R.color.red));
                holder.order_type.setBackgroundResource(R.drawable.bg_red_text5);
                break;
            case 2:
                holder.order_type.setText("货到现金支付");
                holder.order_type.setTextColor(UIUtils.getResources().getColor(R.color.blue));
                holder.order_type.setBackgroundResource(R.drawable.bg_blue_text5);
                break;
            case 3:
                holder.order_type.setText("货到POS机支付");
                holder.order_type.setBackgroundResource(R.drawable.bg_red_text5);
                holder.order_type.setTextColor(UIUtils.getResources().getColor(R.color.red));
                break;
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }

    class OViewHolder extends RecyclerView.ViewHolder{
        private TextView order_id;
        private TextView order_type;
        private TextView order_time;
        private LinearLayout ll_click;
        public OViewHolder(View itemView) {
            super(itemView);
            order_id=(TextView)itemView.findViewById(R.id.order_id);
            order_type=(TextView)itemView.findViewById(R.id.order_type);
            order_time=(TextView)itemView.findViewById(R.id.order_time);
            ll_click = (LinearLayout)itemView.findViewById(R.id.ll_click);
        }
    }
}
