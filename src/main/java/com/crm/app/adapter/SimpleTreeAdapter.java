/*
 * Renders each node of a department and staff tree built by TreeListViewAdapter, and turns taps on
 * staff rows into picks stored in the static OverallData. A node with icon -1 and an assessor uid
 * is drawn as a staff row; any other node is drawn as a department header. flag selects the pick
 * mode: 1 toggles staff in the shared OverallData.Users list, and 2 stores one uid and name and
 * closes the ComContactActivity.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.ComContactActivity;
import com.crm.app.bean.UserBean;
import com.crm.app.entity.OverallData;
import com.crm.app.nodeAnnotation.Node;
import com.crm.app.nodeAnnotation.TreeListViewAdapter;

import java.util.List;

public class SimpleTreeAdapter<T> extends TreeListViewAdapter<T>
{
	/**
	 * 1 means multi-select and 2 single-select; any other value shows staff rows with no checkbox
	 * update and no click action.
	 */
	private int flag = 0;//判断点击返回的接口
	private Context context;
	public SimpleTreeAdapter(ListView mTree, Context context, List<UserBean> datas,
							 int defaultExpandLevel,int flag) throws IllegalArgumentException,IllegalAccessException
	{
		super(mTree, context, datas, defaultExpandLevel);
		this.flag = flag;
		this.context = context;
	}
	@Override
	public View getConvertView(final Node node, final int position, View convertView, ViewGroup parent)
	{
		
		// Reuses the holder kept in the view tag when ListView passes back a recycled view, so
		// findViewById runs only for newly inflated rows.
		ViewHolder viewHolder = null;
		if (convertView == null)
		{
			convertView = mInflater.inflate(R.layout.adapter_tree_item, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.icon = (ImageView) convertView
					.findViewById(R.id.id_treenode_icon);
			viewHolder.label = (TextView) convertView
					.findViewById(R.id.id_treenode_label);
			viewHolder.name=(TextView)convertView.findViewById(R.id.name);
			viewHolder.userphone=(TextView)convertView.findViewById(R.id.userphone);
			viewHolder.check_box=(CheckBox) convertView.findViewById(R.id.check_box);
			viewHolder.rl_02=(RelativeLayout)convertView.findViewById(R.id.rl_02);
			viewHolder.rl_01=(RelativeLayout)convertView.findViewById(R.id.rl_01);
			convertView.setTag(viewHolder);
		} else
		{
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if(node.getIcon() == -1)
		{

			if(node.getAssessor_uid() == null){//代表部门
				viewHolder.label.setText(node.getName());
				viewHolder.rl_01.setVisibility(View.VISIBLE);
				viewHolder.rl_02.setVisibility(View.GONE);
				viewHolder.icon.setVisibility(View.VISIBLE);
			}else {//员工
				viewHolder.rl_01.setVisibility(View.GONE);
				viewHolder.rl_02.setVisibility(View.VISIBLE);
				if (flag == 1){//多选的情况下
					// The checkbox mirrors OverallData.Users, matched by assessor uid, rather than
					// node.isSelected. A staff member shows as checked if any entry in that list
					// shares the uid.
					if(OverallData.Users != null){
					boolean checked = false;
					for(int i=0;i<OverallData.Users.size();i++){
						if(OverallData.Users.get(i).getAssessor_uid().equals(node.getAssessor_uid())){
							checked = true;
						}
					}
					viewHolder.check_box.setChecked(checked);
				}}else if (flag == 2){
					// Single-select: only the row whose uid equals OverallData.uid is checked.
					if(OverallData.uid !=null && node.getAssessor_uid().equals(OverallData.uid)){
						viewHolder.check_box.setChecked(true);
					}else{
						viewHolder.check_box.setChecked(false);
					}
				}
				viewHolder.name.setText(node.getNickname());
				viewHolder.userphone.setText(node.getPhone());
				//rl_02的点击事件
				viewHolder.rl_02.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (flag == 1){//多选
							if (node.isSelected()){//点击属于取消
								getVList().get(position).setSelected(false);
								// Walks backwards so that removing an index does not skip the next
								// entry. If Users holds uids 7, 9, 7, deselecting 7 removes index
								// 2 and then index 0, leaving only 9.
								for(int i=OverallData.Users.size()-1;i>=0;i--){
									if(OverallData.Users.get(i).getAssessor_uid().equals(node.getAssessor_uid())){
										OverallData.Users.remove(i);
									}
								}
							}else{//点击属于选中
								OverallData.Users.add(node);
								getVList().get(position).setSelected(true);
							}
							notifyDataSetChanged(); //刷新adapter
						}else if(flag == 2){//单选
							// The pick is written to OverallData before finish, so it is in place
							// once the screen closes. The context must be a ComContactActivity for
							// the cast below.
							OverallData.uid=node.getAssessor_uid();
							OverallData.name=node.getNickname();
							ComContactActivity me=(ComContactActivity) context;
							me.finish();
						}

					}
				});
			}
		} else //接收数据里面icon值
		{
			viewHolder.label.setText(node.getName());
			viewHolder.rl_01.setVisibility(View.VISIBLE);
			viewHolder.rl_02.setVisibility(View.GONE);
			viewHolder.icon.setVisibility(View.VISIBLE);
			viewHolder.icon.setImageResource(node.getIcon());
		}
		return convertView;
	}

	private final class ViewHolder
	{
		ImageView icon;
		TextView label;
		TextView name,userphone;
		CheckBox check_box;
		RelativeLayout rl_02,rl_01;
	}

	
}
