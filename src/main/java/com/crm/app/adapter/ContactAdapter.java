/*
 * Shows contacts (UserBean) in a list in one of three modes picked by flag. With 0, each row's
 * message area opens a chat with that user. With 1, rows are ticked for multi-select through
 * isselect. With 2, a tap picks one contact, stores it in OverallData and finishes the hosting
 * ComContactActivity. Rows read uesrlist, the list passed in, through the overridden getCount and
 * getItem, while the filter searches copyUserList, a separate snapshot. Filtering rewrites
 * uesrlist in place, and notiyfyByFilter stops notifies made while a filter is shown from turning
 * the filtered rows into the new snapshot.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.util.SparseIntArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.ChatActivity;
import com.crm.app.activity.ComContactActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.UserBean;
import com.crm.app.entity.OverallData;
import com.crm.app.utils.ToastUtils;
import com.crm.app.utils.UIUtils;
import com.crm.app.utils.UserUitls;

import java.util.ArrayList;
import java.util.List;

public class ContactAdapter extends ArrayAdapter<UserBean> implements SectionIndexer {
	private MyFilter myFilter;
	/**
	 * True during a filter publish and while a non-empty filter is shown; while it is true,
	 * notifyDataSetChanged leaves copyUserList as it is.
	 */
	private boolean notiyfyByFilter;
	private List<String> list;
	private SparseIntArray positionOfSection;
	private SparseIntArray sectionOfPosition;
	private int res;
	/**
	 * Row mode: 0 is chat, 1 is multi-select and 2 is single pick; check_box and ll_contact are
	 * looked up only when it is not 0.
	 */
	private int flag = 0;
	private List<UserBean> uesrlist;
	/**
	 * Full set of contacts the filter searches. It is always a list separate from uesrlist, so
	 * clearing uesrlist during a publish does not empty it.
	 */
	private List<UserBean> copyUserList;
	private Context mcontext;
	/**
	 * Assessor uid whose row shows ticked in mode 2; when it is null, no row is ticked.
	 */
	private String uid;
	
	

	public ContactAdapter( Context context, int resourceID,
			ArrayList<UserBean> objects,int flag) {
		super(context, resourceID, objects);
		mcontext = context;
		res = resourceID;
		uesrlist = objects;
		this.copyUserList = new ArrayList<UserBean>();
		copyUserList.addAll(objects);
		this.flag = flag;
		for(int y = 0 ;y<uesrlist.size();y++){
			// Clears the selection mark on the caller's own objects, so no row starts ticked.
			uesrlist.get(y).setIsselect(false);
		}
		
	}
	
	public ContactAdapter( Context context, int resourceID,
			ArrayList<UserBean> objects,int flag,String uid) {
		super(context, resourceID, objects);
		mcontext = context;
		res = resourceID;
		uesrlist = objects;
		this.copyUserList = new ArrayList<UserBean>();
		copyUserList.addAll(objects);
		this.flag = flag;
		this.uid = uid;
		for(int y = 0 ;y<uesrlist.size();y++){
			uesrlist.get(y).setIsselect(false);
		}
		
	}

	public ContactAdapter(Context context, int resourceID,
			ArrayList<UserBean> objects, ArrayList<UserBean> selectlist,
			int flag) {
		super(context, resourceID, objects);
		mcontext = context;
		res = resourceID;
		uesrlist = objects;
		this.copyUserList = new ArrayList<UserBean>();
		copyUserList.addAll(objects);
		this.flag = flag;
		for(int y = 0 ;y<uesrlist.size();y++){
			uesrlist.get(y).setIsselect(false);
		}

		// Marks every row whose assessor uid equals that of any selectlist entry; each entry is
		// checked against every row, so duplicates only mark the same rows again.
		if (selectlist != null && selectlist.size() > 0) {
			for (int i = 0; i < selectlist.size(); i++) {
				for(int y = 0 ;y<uesrlist.size();y++){
					if(selectlist.get(i).getAssessor_uid().equals(uesrlist.get(y).getAssessor_uid())){
						uesrlist.get(y).setIsselect(true);
					}
				}
			}
		}
	}

	public void setListData(ArrayList<UserBean> objects) {
		// Because getCount and getItem read uesrlist, swapping it here changes what is shown, and
		// the snapshot is rebuilt here from the new list even while a filter is shown.
		uesrlist = objects;
		this.copyUserList = new ArrayList<UserBean>();
		copyUserList.addAll(objects);
		notifyDataSetChanged();
	}
	public List<UserBean> getList() {
		return uesrlist;
	}

	@Override
	public int getCount() {
		return uesrlist.size();
	}

	/**
	 * Reuses convertView through its ViewHolder; the mode branches run on every bind, so listeners
	 * and check states are reset for the row's current position each time.
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		ViewHolder holder;
		if (convertView == null) {
			holder = new ViewHolder();

			convertView =  UIUtils.inflate(mcontext, res);
			holder.header = (TextView) convertView.findViewById(R.id.header);
			holder.head = (ImageView) convertView.findViewById(R.id.avatar);
			holder.username = (TextView) convertView.findViewById(R.id.name);
			holder.userPhone = (TextView) convertView.findViewById(R.id.userphone);
			holder.message = (LinearLayout) convertView.findViewById(R.id.message);
			// With flag 0 these two holder fields stay null and are never touched.
			if(flag != 0){
				holder.ll_contact = (LinearLayout) convertView.findViewById(R.id.ll_contact);
				holder.check_box = (CheckBox) convertView.findViewById(R.id.check_box);
			}
			convertView.setTag(holder);
		} else {
			holder = (ViewHolder) convertView.getTag();
		}
		final UserBean user = getItem(position);

		if(flag == 0){
			holder.message.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					UserBean conversation =getItem(position);
					String username = conversation.getUsername();
					// Compares the row's username with the name held by GlobalApplication and
					// refuses to open a chat with it.
					if (username.equals(GlobalApplication.getInstance().getUserName())) {
						ToastUtils.showToast(mcontext, "不能和自己聊天");
					} else {
						// 进入聊天页面
						Intent intent = new Intent(mcontext, ChatActivity.class);
						intent.putExtra("userId", username);
						mcontext.startActivity(intent);
					}
					
				}
			});
		}
		
		
		if(flag == 1 ){
			holder.check_box.setVisibility(View.VISIBLE);
			// The listener of the row's earlier position must not hear the setChecked below.
			holder.check_box.setOnCheckedChangeListener(null);
			if(user.isselect()){
				holder.check_box.setChecked(true);
			}else{
				holder.check_box.setChecked(false);
			}
			
			// A row tap flips isselect and redraws; the redraw detaches the box listener before
			// calling setChecked, so the flip is not written back.
			holder.ll_contact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					if(user.isselect()){
						uesrlist.get(position).setIsselect(false);
					}else{
						uesrlist.get(position).setIsselect(true);
					}
					
					notifyDataSetChanged();
				}
			});
			
			// Ticking the box itself writes the new state straight to the item, without a redraw.
			holder.check_box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				
				@Override
				public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
					uesrlist.get(position).setIsselect(isChecked);
					
				}
			});
			
		}
		
		if(flag == 2 ){
			holder.check_box.setVisibility(View.VISIBLE);
			// In this mode the tick follows the uid given to the constructor, not isselect.
			if(uid != null&&uid.equals(user.getAssessor_uid())){
				
				holder.check_box.setChecked(true);
			}else{
				holder.check_box.setChecked(false);
			}
			
			// The box only shows state; a tap on ll_contact is how a contact is picked.
			holder.check_box.setClickable(false);
			
			holder.ll_contact.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View view) {
					// Clears every mark first, so only the tapped row stays selected.
					for(int y = 0 ;y<uesrlist.size();y++){
						uesrlist.get(y).setIsselect(false);
					}
					uesrlist.get(position).setIsselect(true);
					
					notifyDataSetChanged();
					Log.v("1111111111111111", uesrlist.get(position).toString());
					OverallData.uid = uesrlist.get(position).getAssessor_uid();
					OverallData.name = uesrlist.get(position).getNickname();
					// The context passed to the constructor must be a ComContactActivity, or this
					// cast throws ClassCastException.
					ComContactActivity me = (ComContactActivity) mcontext;
					me.finish();
				}
			});
			
		}
		
		// Concatenating with an empty string shows a null nickname or phone as the text null
		// instead of throwing.
		holder.username.setText(user.getNickname()+"");
		holder.userPhone.setText(user.getPhone()+"");
		
		UserUitls.setUserAvatar(getContext(), user, holder.head);
		return convertView;
	}

	@Override
	public UserBean getItem(int position) {
		return uesrlist.get(position);
	}

	/**
	 * Builds a single section and maps position 0 to it. Every later position also maps to section
	 * 0, since list.size() - 1 stays 0. This must run before the two lookups below, which read the
	 * maps made here.
	 */
	@Override
	public Object[] getSections() {
		positionOfSection = new SparseIntArray();
		sectionOfPosition = new SparseIntArray();
		int count = getCount();
		list = new ArrayList<String>();
		list.add(getContext().getString(R.string.search_new));
		positionOfSection.put(0, 0);
		sectionOfPosition.put(0, 0);
		for (int i = 1; i < count; i++) {
			int section = list.size() - 1;
			sectionOfPosition.put(i, section);
		}
		return list.toArray(new String[list.size()]);
	}

	@Override
	public int getPositionForSection(int Section) {
		// SparseIntArray.get returns 0 for an absent key, so any section number gives position 0.
		return positionOfSection.get(Section);
	}

	@Override
	public int getSectionForPosition(int position) {
		// For the same reason, any position gives section 0.
		return sectionOfPosition.get(position);
	}

	@Override
	public Filter getFilter() {
		// Made once and kept, so later calls return the same filter, bound to the uesrlist
		// reference held at that moment.
		if (myFilter == null) {
			myFilter = new MyFilter(uesrlist);
		}
		return myFilter;
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		// Outside a filter publish, and while no filter is shown, the snapshot is refreshed from
		// the shown list. That way a filtered subset never replaces the full snapshot. A new list
		// is made, so a filtering worker keeps reading the one it took.
		if (!notiyfyByFilter) {
			copyUserList = new ArrayList<UserBean>(uesrlist);
		}
	}

	private class MyFilter extends Filter {
		List<UserBean> mOriginalList = null;

		public MyFilter(List<UserBean> myList) {
			this.mOriginalList = myList;
		}

		/**
		 * Runs on the filter's worker thread. The snapshot reference is read once into a local, so
		 * a notify that swaps copyUserList meanwhile does not change the list being scanned.
		 */
		@Override
		protected synchronized FilterResults performFiltering(CharSequence prefix) {
			FilterResults results = new FilterResults();
			List<UserBean> copyUserList = ContactAdapter.this.copyUserList;

			if (mOriginalList == null) {
				mOriginalList = new ArrayList<UserBean>();
			}
			// A null or empty prefix restores the whole snapshot.
			if (prefix == null || prefix.length() == 0) {
				results.values = copyUserList;
				results.count = copyUserList.size();
			} else {
				String prefixString = prefix.toString();
				final int count = copyUserList.size();
				final ArrayList<UserBean> newValues = new ArrayList<UserBean>();
				for (int i = 0; i < count; i++) {
					final UserBean user = copyUserList.get(i);
					final String username = user.getUsername();
					Log.d("ContactAdapter", username + " ");
					final String nick = user.getNick();
					Log.d("ContactAdapter", nick + " ");
					// Matching is case-sensitive on getNick: a row is kept when the whole nick, or
					// any space-separated word of it, starts with the prefix. For nick "Li Ming"
					// and prefix "Mi", the whole string fails, but the word Ming matches; the
					// break keeps the row from being added twice.
					if (nick.startsWith(prefixString)) {
						newValues.add(user);
					} else {
						final String[] words = nick.split(" ");
						final int wordCount = words.length;
					
						for (int k = 0; k < wordCount; k++) {
							if (words[k].startsWith(prefixString)) {
								newValues.add(user);
								break;
							}
						}
					}
				}
				
				results.values = newValues;
				results.count = newValues.size();
			}

			return results;
		}

		@Override
		protected synchronized void publishResults(CharSequence constraint, FilterResults results) {
			// Rewrites the shown list in place; results.values is never uesrlist itself, so
			// clearing first does not lose the results.
			uesrlist.clear();
			uesrlist.addAll((List<UserBean>) results.values);
			if (results.count > 0) {
				// Set around this call so notifyDataSetChanged leaves the snapshot alone.
				notiyfyByFilter = true;
				notifyDataSetChanged();
			} else {
				// notifyDataSetInvalidated does not pass through the override above, so an empty
				// result also leaves the snapshot alone.
				notifyDataSetInvalidated();
			}
			// While a filter is shown, later notifies (a row tap) leave the snapshot alone too.
			notiyfyByFilter = constraint != null && constraint.length() > 0;
		}

	}

	/**
	 * Caches each row's views; ll_contact and check_box are null in rows made with flag 0.
	 */
	static class ViewHolder {
		TextView header;
		ImageView head;
		TextView username;
		TextView userPhone;
		LinearLayout message;
		LinearLayout ll_contact;
		CheckBox check_box;
	}

}
