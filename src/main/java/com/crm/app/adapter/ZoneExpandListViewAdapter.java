/*
 * Feeds a two-level expandable list: each group is a ZoneBean and each child is one of its rowBean
 * children. Every row shows a name plus a count badge that is hidden whenever the count string is
 * "0". Group and child views reuse convertView, and each reused view carries its holder in its
 * tag. Item ids are just positions and are declared unstable.
 */
package com.crm.app.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.bean.ZoneBean;
import com.crm.app.bean.rowBean;
import com.crm.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("InflateParams")
public class ZoneExpandListViewAdapter extends BaseExpandableListAdapter{

	
	private ArrayList<ZoneBean> mdata;
	private Context mcontext;
	public ZoneExpandListViewAdapter(Context context,List<ZoneBean> data) {
		// The cast needs an ArrayList; any other List implementation throws ClassCastException
		// here. The list is kept by reference.
		mdata = (ArrayList<ZoneBean>) data;
		mcontext = context;
	}

	@Override
	public int getGroupCount() {
		return mdata.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's getChildren must be non-null.
		return mdata.get(groupPosition).getChildren().size();
	}

	@Override
	public ZoneBean getGroup(int groupPosition) {
		return mdata.get(groupPosition);
	}

	@Override
	public rowBean getChild(int groupPosition, int childPosition) {
		return mdata.get(groupPosition).getChildren().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// The group id is the position itself, so it changes whenever groups are inserted or
		// removed.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		// Child ids repeat across groups because they are only childPosition. hasStableIds returns
		// false, so the list does not rely on these ids surviving data changes.
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(final int groupPosition, final boolean isExpanded, View convertView,
			final ViewGroup parent) {
		//convertView是listview的布局文件
		ZoneBean zoneBean = getGroup(groupPosition);
		// A new view gets a freshly filled holder stored in its tag, and a reused view gets its
		// holder back from that tag.
		ViewHodlerfather viewHodlerfather;
		if(convertView==null){
			convertView = UIUtils.inflate(mcontext, R.layout.select_address_header_item);
			viewHodlerfather = new ViewHodlerfather();
			viewHodlerfather.fatherimage =(ImageView) convertView.findViewById(R.id.channel_imageview_orientation);
			viewHodlerfather.fathertext=(TextView) convertView.findViewById(R.id.tv_category_name);
			viewHodlerfather.unreadLabel=(TextView) convertView.findViewById(R.id.unreadLabel);
			convertView.setTag(viewHodlerfather);
		}else{
			viewHodlerfather = (ViewHodlerfather) convertView.getTag();
		}
		// getUser_number must be non-null, since equals is called on it. INVISIBLE rather than
		// GONE keeps the badge's space, so names stay aligned.
		if(zoneBean.getUser_number().equals("0")){
			viewHodlerfather.unreadLabel.setVisibility(View.INVISIBLE);
		}else{
			// Visibility is set in both branches, because a recycled view may still hold the other
			// state.
			viewHodlerfather.unreadLabel.setVisibility(View.VISIBLE);
			viewHodlerfather.unreadLabel.setText(zoneBean.getUser_number()+"");
		}

		viewHodlerfather.fathertext.setText(""+zoneBean.getName());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild,
			View convertView, ViewGroup parent) {
		//convertView是listview的布局文件
		final rowBean rowBean = getChild(groupPosition, childPosition);
		ViewHolderchilder viewHolderchilder;
		if(convertView==null){
			convertView = UIUtils.inflate(mcontext, R.layout.select_address_son_item);
			viewHolderchilder = new ViewHolderchilder();
			viewHolderchilder.childertext =(TextView) convertView.findViewById(R.id.County);
			viewHolderchilder.unreadLabel=(TextView) convertView.findViewById(R.id.unreadLabel);
			convertView.setTag(viewHolderchilder);
		}else{
			viewHolderchilder = (ViewHolderchilder) convertView.getTag();
		}
		viewHolderchilder.childertext.setText(""+rowBean.getName());
		// The same rule as the group badge applies: "0" hides the badge but keeps its space, and a
		// null count throws.
		if(rowBean.getUser_number().equals("0")){
			viewHolderchilder.unreadLabel.setVisibility(View.INVISIBLE);
		}else{
			viewHolderchilder.unreadLabel.setVisibility(View.VISIBLE);
			viewHolderchilder.unreadLabel.setText(rowBean.getUser_number()+"");
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		// Returning true lets child taps reach the list's child-click listener.
		return true;
	}
	class ViewHodlerfather{
		ImageView fatherimage;
		TextView fathertext;
		TextView unreadLabel;
	}
	class ViewHolderchilder{
		TextView childertext;
		TextView unreadLabel;
	}

}
