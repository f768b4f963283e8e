/*
 * Lists tasks in a RecyclerView and, for one list type, lets the user mark a task as finished.
 * stype "0" shows the right_yes block with an end time, a status box and a tappable area that
 * opens a confirm dialog; any other stype shows the read-only right_no block. Confirming posts the
 * task id with status "1" to Api.USERTASK_FINISH, signed with the stored user's sign and uid. On
 * success it calls the owning TaskFragment's onResume to reload. The adapter keeps its own
 * ArrayList, filled by the constructor and extended by addList.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.TaskBean;
import com.crm.app.fragment.TaskFragment;
import com.crm.app.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

//任务adapter
public class TaskAdapter extends RecyclerView.Adapter<TaskAdapter.TaskHolder> {
    /**
     * This is the adapter's own list, not the caller's. The constructor and addList copy element
     * references into it, so later changes to the caller's list do not show up here.
     */
    private ArrayList<TaskBean.Task> list = new ArrayList<>();
    private Context context;
    private String stype;
    /**
     * The owning fragment. Inside onBindViewHolder a local Task named task shadows this field,
     * while task_finish uses the field.
     */
    private TaskFragment task;
    public TaskAdapter (Context context, List<TaskBean.Task> list,String stype,TaskFragment task) {
        this.context = context;
        this.list.addAll(list);
        this.stype = stype;
        this.task = task;
    }
    @Override
    public TaskHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = UIUtils.inflate(context,R.layout.item_task_adapter);
        TaskHolder taskholder = new TaskHolder(itemview);
        return taskholder;
    }
    public void addList(List<TaskBean.Task> list){
        this.list.addAll(list);
        notifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(TaskHolder holder, final int position) {
        final TaskBean.Task task = list.get(position);
        holder.task_content.setText(task.getContent());
        holder.nickname.setText(task.getCreate_name());
        holder.time.setText(task.getAdd_time());
        // stype must be non-null because equals is called on it; "0" selects the completable
        // layout.
        if (stype.equals("0")){
            holder.right_yes.setVisibility(View.VISIBLE);
            holder.right_no.setVisibility(View.GONE);
            holder.time1.setText(task.getEnd_time());
            // Status "1" draws the checked box and "0" the empty one; status must be non-null for
            // these equals calls.
            if(task.getStatus().equals("1")){
                holder.checkbox.setBackgroundResource(R.drawable.check_true);
            }else if(task.getStatus().equals("0")){
                holder.checkbox.setBackgroundResource(R.drawable.check_false);
            }
            // The listener is set only in the stype "0" branch. Taps always ask for confirmation,
            // even for a task whose status is already "1".
            holder.rl_click.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AlertDialog.Builder builder=new AlertDialog.Builder(context) ;
                    builder.setTitle("提示");
                    builder.setMessage("您确定完成该任务吗？");
                    builder.setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Sends status "1" for this task. The row is not changed locally; it
                            // refreshes only through the fragment reload on success.
                            task_finish(task.getTask_id(),"1",position);
                            dialog.dismiss();
                        }
                    });
                    builder.setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                        }
                    });
                    builder.show();
                }
            });
        }else{
            // Other stype values hide the completion block and show the end time and status in the
            // second set of views.
            holder.right_yes.setVisibility(View.GONE);
            holder.right_no.setVisibility(View.VISIBLE);
            holder.time2.setText(task.getEnd_time());
            if(task.getStatus().equals("1")){
                holder.checkbox2.setBackgroundResource(R.drawable.check_true);
            }else if(task.getStatus().equals("0")){
                holder.checkbox2.setBackgroundResource(R.drawable.check_false);
            }
        }
    }

    @Override
    public int getItemCount() {
        return list.size();
    }
    /**
     * Holds both the stype "0" views (checkbox, time1, rl_click) and the other-type views
     * (checkbox2, time2), because one layout serves both modes.
     */
    class TaskHolder extends RecyclerView.ViewHolder{
        private ImageView im_avatar;
        private TextView nickname;
        private TextView time;
        private TextView task_content;
        private ImageView checkbox;
        private TextView time1;
        private RelativeLayout right_yes;
        private RelativeLayout rl_click;
        private RelativeLayout right_no;
        private ImageView checkbox2;
        private TextView time2;
        public TaskHolder(View itemView) {
            super(itemView);
            im_avatar=(ImageView)itemView.findViewById(R.id.im_avatar);
            nickname=(TextView)itemView.findViewById(R.id.nickname);
            time=(TextView)itemView.findViewById(R.id.time);
            task_content=(TextView)itemView.findViewById(R.id.task_content);
            checkbox=(ImageView)itemView.findViewById(R.id.checkbox);
            time1=(TextView)itemView.findViewById(R.id.time1);
            right_yes=(RelativeLayout)itemView.findViewById(R.id.right_yes);
            rl_click = (RelativeLayout)itemView.findViewById(R.id.rl_click);
            right_no=(RelativeLayout)itemView.findViewById(R.id.right_no);
            checkbox2=(ImageView)itemView.findViewById(R.id.checkbox2);
            time2=(TextView)itemView.findViewById(R.id.time2);

        }
    }
    //提交任务
    public void task_finish(String task_id, String status, final int position){
        // The request sends sign and uid from the stored person, plus task_id and status, as POST
        // parameters.
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(context);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid",crypbean.getUid());
        params.put("task_id",task_id);
        params.put("status",status);
        new OkHttpRequest.Builder().url(Api.USERTASK_FINISH).params(params)
                .tag(this).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request is printed and told to the user; no row changes.
                e.printStackTrace();
                Toast.makeText(context, R.string.No_network, Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onResponse(String response) {
                // UIUtils.isConnect decides success from the response body. On success the
                // fragment's onResume runs to reload; otherwise the message from UIUtils.errorMsg
                // is shown as a toast.
                if(UIUtils.isConnect(response)){
                    task.onResume();
                }else{
                    Toast.makeText(context,UIUtils.errorMsg(response), Toast.LENGTH_SHORT).show();
                }

            }
        });
    }
}
