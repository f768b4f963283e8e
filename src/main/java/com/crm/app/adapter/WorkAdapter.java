/*
 * Binds a list of work-report entries into RecyclerView rows, with flag choosing the row style:
 * flag 1 shows the nickname and a separate client-name line, and other flags build the title from
 * the entry's status through Type. Tapping a row packs its report type, date and content into a
 * Bundle stored under "bundle" and starts WorkOKActivity. When flag is 1, shop name, address,
 * client name and nickname are added to that Bundle. The entry's image files go into the static
 * OverallData.imgs just before launch. addData appends to the held list in place, refreshData
 * swaps in a new one, and both redraw every row.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.WorkOKActivity;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.WSS;
import com.crm.app.utils.TextUtil;

import java.util.List;

public class WorkAdapter extends RecyclerView.Adapter<WorkAdapter.workHolder> {
    private LayoutInflater inflater;
    /**
     * Held by reference, not copied, so addData also grows the list object the caller passed in.
     */
    private List<WSS.wssList> list;
    private Context context;
    /**
     * 1 selects client rows; 3 selects the user's own reports with status-based titles; any other
     * value yields an empty title from Type.
     */
    private int flag;
    private String time = "";
    private String content="";
    public WorkAdapter(Context context, List<WSS.wssList> list,int flag) {
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        this.flag = flag;
    }

    @Override
    public workHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_work,parent,false);
        workHolder holder = new workHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final workHolder holder, int position) {
        // Reads the row through getAdapterPosition rather than the position argument, here and
        // below.
        if(flag == 1){//客户
            // Both views are set visible or GONE on every bind, because a recycled holder may come
            // from a row of the other style.
            holder.who_say_who.setVisibility(View.VISIBLE);
            holder.client_name.setVisibility(View.VISIBLE);
            holder.my_workReport.setText(TextUtil.replaceBlank(list.get(holder.getAdapterPosition()).getNickname()));
            holder.client_name.setText(TextUtil.replaceBlank(list.get(holder.getAdapterPosition()).getName()));
        }else{
            holder.who_say_who.setVisibility(View.GONE);
            holder.client_name.setVisibility(View.GONE);
            // Example: flag 3, status "2", nickname N gives "N的工作周报" after TextUtil.replaceBlank
            // is applied to the nickname.
            holder.my_workReport.setText(Type(flag,holder.getAdapterPosition(),list.get(holder.getAdapterPosition()).getNickname()));
        }
        holder.work_time.setText(Time(holder.getAdapterPosition()));//工作时间
        holder.work_info.setText(list.get(holder.getAdapterPosition()).getContent());//工作内容
        // A new listener is attached on each bind. It calls getAdapterPosition when clicked, so it
        // reads the holder's position at click time, not at bind time.
        holder.work_item.setOnClickListener(new View.OnClickListener() {//当前item 点击事件
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, WorkOKActivity.class);
                Bundle bundle = new Bundle();
                // For flag 1, Type falls into its empty case, so "type" is passed as an empty
                // string.
                bundle.putString("type",Type(flag,holder.getAdapterPosition(),list.get(holder.getAdapterPosition()).getNickname()));//工作类型 日/周\月/实例
                bundle.putString("time",Time(holder.getAdapterPosition()));//工作时间
                bundle.putString("content",list.get(holder.getAdapterPosition()).getContent());//工作内容
                if(flag == 1){
                    bundle.putString("shop_name",list.get(holder.getAdapterPosition()).getShop_name());
                    bundle.putString("address",list.get(holder.getAdapterPosition()).getAddress());
                    bundle.putString("name",list.get(holder.getAdapterPosition()).getName());
                    bundle.putString("my_name",list.get(holder.getAdapterPosition()).getNickname());
                }
                intent.putExtra("bundle",bundle);
                // The images travel through this shared static field rather than the Bundle. It is
                // set before startActivity so the new activity finds this row's files.
                OverallData.imgs = list.get(holder.getAdapterPosition()).getImages_files();
                context.startActivity(intent);
            }
        });
    }

    @Override
    public int getItemCount() {
        // A null list reports zero items instead of throwing.
        return (list != null && list.size() > 0) ? list.size() : 0;
    }


    public void addData(List<WSS.wssList> lt){
        // The held list must be non-null here, and it is changed in place.
        list.addAll(lt);
        notifyDataSetChanged();
    }

    /**
     * 刷新数据办法
     * @param lt
     */
    public void refreshData(List<WSS.wssList> lt){
        // Later addData calls append into lt itself.
        list = lt;
        notifyDataSetChanged();
    }


    /**
     * 判断展示内容的办法
     * @param flag
     * @param position
     * @return
     */
    public String Type(int flag,int position,String nickName){
        // Stays empty for flag 1, for flags other than 1 and 3, and for any status outside 1 to 4.
        String type = "";
        String Name = TextUtil.replaceBlank(nickName);
        switch (flag){
            case 3://自己
                // The status string is parsed with Integer.valueOf, so a null or non-numeric
                // status throws NumberFormatException.
                switch (Integer.valueOf(list.get(position).getStatus())){
                    case 1:
                        type = Name + "的工作日报";
                        break;
                    case 2:
                        type = Name + "的工作周报";
                        break;
                    case 3:
                        type = Name + "的工作月报";
                        break;
                    case 4:
                        // Status 4 gives the daily-report title with an example marker appended.
                        type = Name + "的工作日报【示例】";
                        break;
                }
                break;
            case 1://客户
                // No title is built for client mode, because onBindViewHolder shows the nickname
                // directly in that case.
                break;
        }
        return type;
    }


    public String Time(int position){
        // Joins the year, month and day getters, putting 年, 月 and 日 after each in turn. No padding
        // is added here.
        return list.get(position).getYear()+"年"+list.get(position).getMonth()+"月"+list.get(position).getDay()+"日";
    }

    /**
     * Each child view is looked up once when the row is inflated, so binding needs no
     * findViewById.
     */
    class workHolder extends RecyclerView.ViewHolder {
        private LinearLayout work_item;//当前item
        private ImageView work_img;//节标图
        private TextView my_workReport;//报告标题
        private TextView who_say_who;//说客户
        private TextView client_name;//名字
        private TextView work_draft;//草稿箱
        private TextView work_time;//时间
        private TextView work_delete;//删除
        private TextView work_info;//内容
        private View view;//间隔
        public workHolder(View itemView) {
            super(itemView);
            work_item = (LinearLayout) itemView.findViewById(R.id.work_item);
            work_img = (ImageView) itemView.findViewById(R.id.work_img);
            my_workReport = (TextView) itemView.findViewById(R.id.my_workReport);
            who_say_who = (TextView) itemView.findViewById(R.id.who_say_who);
            client_name = (TextView) itemView.findViewById(R.id.client_name);
            work_draft = (TextView) itemView.findViewById(R.id.work_draft);
            work_time = (TextView) itemView.findViewById(R.id.work_time);
            work_delete = (TextView) itemView.findViewById(R.id.work_delete);
            work_info = (TextView) itemView.findViewById(R.id.work_info);
            view =  itemView.findViewById(R.id.view);
        }
    }
}
