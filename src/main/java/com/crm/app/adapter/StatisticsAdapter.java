/*
 * Shows leave records in a RecyclerView, one row per record with the person's nickname, the day
 * count, a leave-type label and the start-to-end dates. getType turns the numeric type code into
 * its label.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.entity.Leave;

import java.util.List;

//统计
public class StatisticsAdapter extends RecyclerView.Adapter<StatisticsAdapter.StaHolder>{
    private Context context;
    private LayoutInflater inflater;
    private List<Leave.LeaveItm> list;
    public StatisticsAdapter(Context context,List<Leave.LeaveItm> list) {
        this.context = context;
        // LayoutInflater.from performs the same system-service lookup that the other adapters
        // write out by hand.
        inflater = LayoutInflater.from(context);
        this.list = list;

    }

    @Override
    public StaHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View staView = inflater.inflate(R.layout.item_statistics,parent,false);
        StaHolder staHolder = new StaHolder(staView);
        return staHolder;
    }

    @Override
    public void onBindViewHolder(StaHolder holder, int position) {
        // Reads the row through getAdapterPosition rather than the position argument. For a record
        // with holiday "3", sta_day reads 共3天, and the dates are joined as "start - end". The type
        // string must parse as an int or Integer.valueOf throws NumberFormatException.
        holder.sta_name.setText(list.get(holder.getAdapterPosition()).getNickname());
        holder.sta_day.setText("共" + list.get(holder.getAdapterPosition()).getHoliday() + "天");
        holder.sta_type.setText(getType(Integer.valueOf(list.get(holder.getAdapterPosition()).getType())));
        holder.sta_time.setText(list.get(holder.getAdapterPosition()).getDay_start() + " - " + list.get(holder.getAdapterPosition()).getDay_end());
    }

    @Override
    public int getItemCount() {
        // Returns 0 for a null list, so an adapter built before data arrives shows nothing instead
        // of throwing.
        return list != null && list.size()>0 ? list.size() : 0;
    }
    
    //  1事假2调休3病假4年假5婚假6节育假7看护假8(产)检假9丧假
    public String getType(int type){
    	// Codes outside the listed cases keep this default, so 0 or 10 show the same label as code
    	// 1.
    	String typrName = "事假";
    	switch (type) {
		case 1:
			typrName = "事假";
			break;
		case 2:
			typrName = "调休";
			break;
		case 3:
			typrName = "病假";
			break;
		case 4:
			typrName = "年假";
			break;
		case 5:
			typrName = "婚假";
			break;
		case 6:
			typrName = "节育假";
			break;
		case 7:
			typrName = "看护假";
			break;
		case 8:
			typrName = "(产)检假";
			break;
		case 9:
			typrName = "丧假";
			break;
		}
    	return typrName;
    }


    class StaHolder extends RecyclerView.ViewHolder{
        TextView sta_name;
        TextView sta_day;
        TextView sta_type;
        TextView sta_time;

        public StaHolder(View itemView) {
            super(itemView);
            sta_name = (TextView)itemView.findViewById(R.id.sta_name);
            sta_day =(TextView)itemView.findViewById(R.id.sta_day);
            sta_type = (TextView)itemView.findViewById(R.id.sta_type);
            sta_time = (TextView)itemView.findViewById(R.id.sta_time);
        }
    }
}
