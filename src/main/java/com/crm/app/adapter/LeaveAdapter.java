/*
 * Shows leave requests as cards in a RecyclerView. Each card gives the day count, a label for the
 * numeric type, the start and end dates, and an approval line chosen by the numeric status. A tap
 * opens ApproverActivity with the request's leave_id. The constructor also sets a scroll listener
 * on the given RecyclerView that tracks the last scroll direction and shows a load-more toast when
 * scrolling stops at the bottom after moving down. refreshData swaps in a new list and redraws
 * every card.
 */
package com.crm.app.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.R;
import com.crm.app.activity.ApproverActivity;
import com.crm.app.entity.Leave;
import com.crm.app.utils.UIUtils;

import java.util.List;

public class LeaveAdapter extends RecyclerView.Adapter<LeaveAdapter.workHolder> {

    private List<Leave.LeaveItm> list;
    private Context context;
    private LayoutInflater inflater;

    public LeaveAdapter(Context context, RecyclerView rcv, List<Leave.LeaveItm> list) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list = list;
        rcv.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Direction of the latest onScrolled call; onScrollStateChanged reads it once
            // scrolling stops.
            boolean isSlidingToLast = false;
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // The RecyclerView must use a LinearLayoutManager, or this cast fails.
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // With 10 items the toast shows only when item 9 is fully visible and the last
                    // move was downward; a scroll upward that ends there shows nothing.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //提示加载更多
                        Toast.makeText(context, "加载更多", Toast.LENGTH_SHORT).show();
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
    public workHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = inflater.inflate(R.layout.item_leave_cardview, parent, false);
        workHolder holder = new workHolder(itemView);
        return holder;
    }

    @Override
    public void onBindViewHolder(final workHolder holder, int position) {
        // Every field is read through getAdapterPosition rather than position. Type and status
        // arrive as strings and must parse as integers for Integer.valueOf.
        holder.leave_day.setText("共" + list.get(holder.getAdapterPosition()).getHoliday() + "天");
        holder.leave_type.setText(getType(Integer.valueOf(list.get(holder.getAdapterPosition()).getType())));
        holder.leave_time.setText(list.get(holder.getAdapterPosition()).getDay_start() + "—" + list.get(holder.getAdapterPosition()).getDay_end());
        switch (Integer.valueOf(list.get(holder.getAdapterPosition()).getStatus())) {
            case 0:
                // Status 0 names the pending approver from the item's nested getItem() and colours
                // the text with grey_text through UIUtils.getSpannableString.
                holder.leave_status.setText(UIUtils.getSpannableString("等待" + list.get(holder.getAdapterPosition()).getItem().getName() + "审批", context.getResources().getColor(R.color.grey_text)));
                break;
            case 1:
                holder.leave_status.setText("通过审核");
                break;
            case 2:
                holder.leave_status.setText("未通过审核");
                break;
        }

        holder.leave_item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(context, ApproverActivity.class);
                // The position is read when the card is tapped, so the id matches the card's
                // current place. The context must be an Activity for the cast below.
                intent.putExtra("leave_id", list.get(holder.getAdapterPosition()).getLeave_id());
                ((Activity) context).startActivity(intent);
            }
        });


    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero cards.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    /**
     * 根据类型返回请假类型
     */
    public String getType(int type) {
        // Maps type codes 1 to 9 to their labels, and any other code falls back to the same label
        // as code 1; for example, 3 returns 病假.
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

    /**
     * 根据状态返回审批状态
     */
    public String getStatus(int status, String name) {
        // Builds the same three status texts as onBindViewHolder, without the colouring; an
        // unknown code gives the pending text with name.
        String statusName = "等待" + name + "审批";
        switch (status) {
            case 0:
                statusName = "等待" + name + "审批";
                break;
            case 1:
                statusName = "通过审核";
                break;
            case 2:
                statusName = "未通过审核";
                break;
        }
        return statusName;
    }


    public void refreshData(List<Leave.LeaveItm> list) {
        // Keeps the given list reference as it is, then redraws every card.
        this.list = list;
        notifyDataSetChanged();
    }

    class workHolder extends RecyclerView.ViewHolder {
        //请假选项
        private LinearLayout leave_item;

        //请假时段
        private TextView leave_time;

        //请假类型
        private TextView leave_type;

        //请假天数
        private TextView leave_day;

        //请假状态
        private TextView leave_status;

        public workHolder(View itemView) {
            super(itemView);
            // Looks up the card's views once, at creation, so each bind only sets text and the
            // listener.
            leave_item = (LinearLayout) itemView.findViewById(R.id.leave_item);
            leave_time = (TextView) itemView.findViewById(R.id.leave_time);
            leave_type = (TextView) itemView.findViewById(R.id.leave_type);
            leave_day = (TextView) itemView.findViewById(R.id.leave_day);
            leave_status = (TextView) itemView.findViewById(R.id.leave_status);
        }
    }
}
