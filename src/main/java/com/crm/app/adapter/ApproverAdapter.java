/*
 * Binds a list of leave approval steps to rows that show each approver's state, and lets the
 * current user add a reply to a step that is waiting on them. getView reads each step's numeric
 * status. Status 0 shows a waiting message, and offers the reply button only when the step's
 * assessor uid equals the uid given to the constructor. Statuses 1 and 2 show the update time with
 * a passed or not-passed label. Tapping a reply button opens one shared ReplyDialog, and its
 * confirmed text is passed to the ApproverListener.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.entity.Leave;
import com.crm.app.interfacs.ApproverListener;
import com.crm.app.utils.UIUtils;
import com.crm.app.widget.ReplyDialog;

import java.util.List;

public class ApproverAdapter extends BaseAdapter {
	private ApproverListener listener;
	private Context context;
	private List<Leave.LeaveItm_son> list;
	private LayoutInflater inflater;
	private String uid;

	public ApproverAdapter(Context context, List<Leave.LeaveItm_son> list,
			ApproverListener listener, String uid) {
		this.context = context;
		this.uid = uid;
		this.list = list;
		this.listener = listener;
		inflater = LayoutInflater.from(context);
	}

	@Override
	public int getCount() {
		// A null or empty list gives zero rows, so no row is built and list is never read in
		// getView.
		return list != null && list.size() > 0 ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return 0;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_approver, null);
			holder = new ViewHolder();
			holder.ap_update_time = (TextView) convertView
					.findViewById(R.id.ap_update_time);
			holder.ap_status = (TextView) convertView
					.findViewById(R.id.ap_status);
			holder.ap_add_reply = (TextView) convertView
					.findViewById(R.id.ap_add_reply);
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		// The status string is parsed as an int, so a non-numeric status throws
		// NumberFormatException. A value other than 0, 1 or 2 matches no case and leaves the
		// recycled row's texts and visibility as they were last set.
		switch (Integer.valueOf(list.get(position).getStatus())) {
		case 0:
			holder.ap_update_time.setVisibility(View.INVISIBLE);
			holder.ap_status.setText(UIUtils.getSpannableString("等待"
					+ list.get(position).getName() + "审批", Color.BLACK));
			if (list.get(position).getAssessor_uid().equals(uid)) {
				holder.ap_add_reply.setVisibility(View.VISIBLE);
			} else {
				holder.ap_add_reply.setVisibility(View.GONE);
			}
			break;
		case 1:
			holder.ap_update_time.setVisibility(View.VISIBLE);
			holder.ap_update_time.setText(list.get(position).getUpdate_time());
			holder.ap_status.setText(list.get(position).getName() + ":通过审核");
			holder.ap_add_reply.setVisibility(View.GONE);
			break;
		case 2:
			holder.ap_update_time.setVisibility(View.VISIBLE);
			holder.ap_update_time.setText(list.get(position).getUpdate_time());
			holder.ap_status.setText(list.get(position).getName() + ":未通过审核");
			holder.ap_add_reply.setVisibility(View.GONE);
			break;
		}
		// A new listener is set on every bind and it does not use position, so every row's button
		// opens the same dialog.
		holder.ap_add_reply.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				showReply();
			}
		});
		return convertView;
	}

	ReplyDialog replydialog;

	public void showReply() {
		// The dialog is created on the first tap and reused on every later tap; in both branches
		// it is then shown.
		if (replydialog == null) {
			replydialog = new ReplyDialog(context, R.style.Dialog,
					new ReplyDialog.CCListener() {
						@Override
						public void confirm(String info) {
							listener.getContent(info);
						}

					});
			replydialog.show();
		} else {
			replydialog.show();
		}
	}

	static class ViewHolder {
		private TextView ap_update_time;
		private TextView ap_status;
		private TextView ap_add_reply;
	}
}
