/*
 * Lists sign-in records in a RecyclerView, showing each record's add time and address, and its
 * nickname when one is present. Records come from the list handed to the constructor, which
 * addData extends in place before redrawing every row.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.entity.WSS;

import java.util.List;

//签到记录
public class SignRecordAdapter extends RecyclerView.Adapter<SignRecordAdapter.SViewHolder> {
    private List<WSS.wssList> list;
    private LayoutInflater inflater;
    private Context context;

    /**
     * Holds the caller's list by reference, so appended records also appear in that list; only the
     * context and the list are stored.
     */
    public SignRecordAdapter(Context context, RecyclerView recy,List<WSS.wssList> list) {
        this.list = list;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
    }
    public void addData(List<WSS.wssList> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }
    @Override
    public SViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = inflater.inflate(R.layout.item_signin_record_adapter,parent,false);
        SViewHolder signinholder = new SViewHolder(itemview);
        return signinholder;
    }

    @Override
    public void onBindViewHolder(SViewHolder holder, int position) {
        WSS.wssList wsslist = list.get(position);
        holder.sign_time.setText(wsslist.getAdd_time());
        holder.sing_address.setText(wsslist.getAddress());
        // A null nickname hides the name view with GONE so it takes no space. Both branches set
        // visibility because a recycled holder keeps the state of the row it showed before.
        if (wsslist.getNickname()!=null){
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(wsslist.getNickname());
        }else{
            holder.name.setVisibility(View.GONE);
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    class SViewHolder extends RecyclerView.ViewHolder{
        private TextView sign_time;
        private TextView sing_address;
        private TextView name;
        public SViewHolder(View itemView) {
            super(itemView);
            sign_time=(TextView)itemView.findViewById(R.id.sign_time);
            sing_address=(TextView)itemView.findViewById(R.id.sing_address);
            name=(TextView)itemView.findViewById(R.id.name);

        }
    }
}
