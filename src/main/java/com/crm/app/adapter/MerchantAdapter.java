/*
 * Lists agents (Agent.agentItem) in MyMerchantActivity, showing name, phone, address and
 * description per row. What a tap does depends on flag. With 0 it opens CommodityActivity for that
 * agent's agent_id. With any other value it passes the agent's nickname to the MerchantListener
 * and finishes MyMerchantActivity. RereshData swaps the list and redraws.
 */
package com.crm.app.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.CommodityActivity;
import com.crm.app.activity.MyMerchantActivity;
import com.crm.app.entity.Agent;
import com.crm.app.interfacs.MerchantListener;

import java.util.List;

public class MerchantAdapter extends RecyclerView.Adapter<MerchantAdapter.MerchantHodler> {
    private MyMerchantActivity context;
    private List<Agent.agentItem> list;
    /**
     * 0 opens the agent's commodities on tap; any other value turns the list into a picker that
     * returns a nickname.
     */
    private int flag;
    private LayoutInflater inflater;
    private MerchantListener listener;


    public MerchantAdapter(MyMerchantActivity context, List<Agent.agentItem> list, int flag, MerchantListener listener) {
        this.context = context;
        this.list = list;
        this.flag = flag;
        this.listener = listener;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MerchantHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View m_View = inflater.inflate(R.layout.item_merchant, parent, false);
        MerchantHodler hodler = new MerchantHodler(m_View);
        return hodler;
    }

    @Override
    public void onBindViewHolder(MerchantHodler holder, int position) {
        // The top view is set both ways since holders are recycled; only the row at position 0
        // shows it.
        if (position == 0) {
            holder.merchan_view.setVisibility(View.VISIBLE);
        } else {
            holder.merchan_view.setVisibility(View.GONE);
        }
        // Captured as final so the click listener acts on this bind's agent.
        final Agent.agentItem bean = list.get(holder.getAdapterPosition());
        holder.merchant_name.setText("姓名: " + bean.getNickname());
        holder.merchant_phone.setText("电话: " + bean.getPhone());
        holder.merchant_address.setText("地址: " + bean.getAddress());
        holder.merchant_scope.setText(bean.getDescription());
        holder.item_mer_L.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (flag == 0) {
                    Intent intent = new Intent(context, CommodityActivity.class);
                    intent.putExtra("agent_id", bean.getAgent_id());
                    context.startActivity(intent);
                } else {
                    // listener must be non-null when flag is not 0; it receives the nickname
                    // before the activity finishes.
                    listener.getName(bean.getNickname());
                    context.finish();
                }

            }
        });
    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    /**
     * 刷新数据
     */
    public void RereshData(List<Agent.agentItem> list) {
        // Keeps the given list reference as it is and redraws all rows.
        this.list = list;
        notifyDataSetChanged();
    }

    class MerchantHodler extends RecyclerView.ViewHolder {
        //商户选项
        private RelativeLayout item_mer_L;

        //顶部分隔视图，仅第一项显示
        private View merchan_view;

        //商户姓名
        private TextView merchant_name;

        //商户电话
        private TextView merchant_phone;

        //商户地址
        private TextView merchant_address;

        //商户经营范围
        private TextView merchant_scope;

        public MerchantHodler(View itemView) {
            super(itemView);
            item_mer_L = (RelativeLayout) itemView.findViewById(R.id.item_mer_L);
            merchan_view = itemView.findViewById(R.id.merchan_view);
            merchant_name = (TextView) itemView.findViewById(R.id.merchant_name);
            merchant_phone = (TextView) itemView.findViewById(R.id.merchant_phone);
            merchant_address = (TextView) itemView.findViewById(R.id.merchant_address);
            merchant_scope = (TextView) itemView.findViewById(R.id.merchant_scope);
        }
    }
}
