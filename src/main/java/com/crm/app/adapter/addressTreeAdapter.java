/*
 * Renders each node of a tree list, which TreeListViewAdapter builds from UserBean data, either as
 * a label row (rl_01) or as a person row (rl_02). A node whose icon is -1 and whose assessor uid
 * is set becomes a person row showing nickname and phone. Tapping that row opens
 * ContactDetailsActivity with a UserBean fetched by the node's hx username. Tapping its message
 * icon starts ChatActivity for that username, unless it matches the signed-in user, in which case
 * a toast is shown instead. Every other node becomes a label row, and only nodes whose icon is not
 * -1 also set the icon image.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.ChatActivity;
import com.crm.app.activity.ContactDetailsActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.UserBean;
import com.crm.app.nodeAnnotation.Node;
import com.crm.app.nodeAnnotation.TreeListViewAdapter;
import com.crm.app.utils.ToastUtils;
import com.crm.app.utils.UserUitls;

import java.util.List;

public class addressTreeAdapter<T> extends TreeListViewAdapter<T> {
	private int flag;
	private List<UserBean> mdatas;
	private Context context;
    /**
     * 
     * @param mTree
     * @param context
     * @param datas
     * @param defaultExpandLevel 默认展开几级树
     * @throws IllegalArgumentException
     * @throws IllegalAccessException
     */
    public addressTreeAdapter(ListView mTree, Context context, List<UserBean> datas,
            int defaultExpandLevel,int flag) throws IllegalArgumentException,
            IllegalAccessException
    {
        // The parent constructor declares IllegalArgumentException and IllegalAccessException, and
        // this constructor passes both on to its caller.
        super(mTree, context, datas, defaultExpandLevel);
        this.flag=flag;
        this.context=context;
        this.mdatas=datas;
    }

    @Override
    public View getConvertView(final Node node, int position, View convertView, ViewGroup parent)
    {

    	ViewHolder viewHolder = null;
        if (convertView == null)
        {
            // mInflater and mContext are inherited from TreeListViewAdapter.
            convertView = mInflater.inflate(com.crm.app.R.layout.adapter_tree_item1, parent, false);
            viewHolder = new ViewHolder();
            viewHolder.icon = (ImageView) convertView
                    .findViewById(com.crm.app.R.id.id_treenode_icon);
            viewHolder.label = (TextView) convertView
                    .findViewById(com.crm.app.R.id.id_treenode_label);
            viewHolder.name= (TextView) convertView
                    .findViewById(com.crm.app.R.id.name);
            viewHolder.userphone=(TextView) convertView
            .findViewById(com.crm.app.R.id.userphone);
			viewHolder.rl_02=(RelativeLayout) convertView.findViewById(com.crm.app.R.id.rl_02);
			viewHolder.rl_01=(RelativeLayout) convertView.findViewById(com.crm.app.R.id.rl_01);
			viewHolder.message_id=(ImageView) convertView.findViewById(com.crm.app.R.id.message_id);
			  convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        // An icon of -1 sends the node to the branch that checks the assessor uid. Any other value
        // is used as a drawable resource id below.
        if (node.getIcon() == -1)
        {
        	
            
        	// With no assessor uid, the node is drawn as a label row, but no icon image is
        	// assigned.
        	if(node.getAssessor_uid()==null){
        		viewHolder.label.setText(node.getName());
            	// Both row layouts get an explicit visibility in every branch, because a recycled
            	// view may be showing the other one.
            	viewHolder.rl_01.setVisibility(View.VISIBLE);
				viewHolder.rl_02.setVisibility(View.GONE);
            	viewHolder.icon.setVisibility(View.VISIBLE);
        	}else{
        		viewHolder.rl_01.setVisibility(View.GONE);
        		viewHolder.rl_02.setVisibility(View.VISIBLE);
        		viewHolder.name.setText(node.getNickname());
        		viewHolder.userphone.setText(node.getPhone());
        		// The node is captured as final, so each click uses the node that was bound to
        		// this row.
        		viewHolder.rl_02.setOnClickListener(new View.OnClickListener() {
        			@Override
        			public void onClick(View v) {
        				Intent intent = new Intent(mContext,ContactDetailsActivity.class);
        				UserBean userBean = UserUitls.getUserInfo(node.getHx_username());
        				intent.putExtra("user",userBean);
        				mContext.startActivity(intent);
        			}
        		});
				
				viewHolder.message_id.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Compares the node's hx username with the current user's name from
						// GlobalApplication. Chatting with oneself is refused with a toast that
						// says so.
						if(node.getHx_username().equals(GlobalApplication.getInstance().getUserName())){
							ToastUtils.showToast(mContext,"不能和自己聊天");
						}else{
							Intent intent = new Intent(mContext, ChatActivity.class);
							// The chat target is passed as the "userId" extra.
							intent.putExtra("userId", node.getHx_username());
							mContext.startActivity(intent);
						}
						
					}
				});
        	}

        } else
        {
        	viewHolder.label.setText(node.getName());
        	viewHolder.rl_01.setVisibility(View.VISIBLE);
			viewHolder.rl_02.setVisibility(View.GONE);
        	viewHolder.icon.setVisibility(View.VISIBLE);
            // A non-negative-one icon value is applied as an image resource.
            viewHolder.icon.setImageResource(node.getIcon());
        }

        return convertView;
    }

    /**
     * Caches the row's child views once per inflated view.
     */
    private final class ViewHolder
    {
        ImageView icon;
        TextView name;
        TextView userphone;
        TextView label;
		RelativeLayout rl_01;
		RelativeLayout rl_02;
		ImageView message_id;
    }
}
