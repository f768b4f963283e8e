/*
 * Binds client records to list rows that show shop name, address, nickname, order and login times,
 * and coded status labels. getView fills a recycled ViewHodler, then passes each coded string
 * field to a helper. setStateLabel handles order and registration state, setLoginSource the login
 * channel, and isChece identity verification. Each helper switches on string codes and touches the
 * view only for codes it knows, so an unknown code leaves the view as a recycled row last set it.
 * The list given to the constructor is held as-is, and setData and clearAll change it in place
 * before refreshing.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.bean.ClientDetailsBean;
import com.crm.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class ClientlistAdapter extends BaseAdapter {
	private Context mcontext;
	private ArrayList<ClientDetailsBean> mlist;

	public ClientlistAdapter(Context context, List<ClientDetailsBean> list) {
		this.mcontext = context;
		// The list is cast, not copied, so it must be an ArrayList or the constructor throws
		// ClassCastException. The caller's list and this adapter then share every later addAll and
		// clear.
		this.mlist = (ArrayList<ClientDetailsBean>) list;
	}

	/**
	 * Appends rather than replaces, so a new page is added after the rows already shown; call
	 * clearAll first to start over.
	 */
	public void setData(List<ClientDetailsBean> listm) {
		mlist.addAll(listm);
		this.notifyDataSetChanged();
	}
	public void clearAll(){
		mlist.clear();
		this.notifyDataSetChanged();
	}

	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public ClientDetailsBean getItem(int position) {
		return mlist.get(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHodler viewHodler = null;
		ClientDetailsBean bean = getItem(position);
		if (convertView == null) {
			convertView = UIUtils.inflate(mcontext, R.layout.item_clientlist);
			viewHodler = new ViewHodler();
			viewHodler.company = (TextView) convertView
					.findViewById(R.id.conpanyname);
			viewHodler.textstate = (TextView) convertView
					.findViewById(R.id.textstate);// 是否注册
			viewHodler.ClientName = (TextView) convertView
					.findViewById(R.id.clientname);
			viewHodler.address = (TextView) convertView
					.findViewById(R.id.addressContent);
			viewHodler.textstate = (TextView) convertView
					.findViewById(R.id.textstate);
			viewHodler.order_state = (TextView) convertView
					.findViewById(R.id.order_state);
			viewHodler.system_name = (TextView) convertView
					.findViewById(R.id.system_name);
			viewHodler.system_icon = (ImageView) convertView
					.findViewById(R.id.system_icon);
			viewHodler.Is_identity = (TextView) convertView
					.findViewById(R.id.Is_identity);
			viewHodler.bargaintime = (TextView) convertView
					.findViewById(R.id.bargaintime);
			viewHodler.lastlogintime = (TextView) convertView
					.findViewById(R.id.lastlogintime);

			convertView.setTag(viewHodler);
		} else {
			viewHodler = (ViewHodler) convertView.getTag();
		}
		// A null or empty name or address is written as empty text, so a recycled row does not
		// keep the previous client's value.
		if(!TextUtils.isEmpty(bean.getShop_name())){
			viewHodler.company.setText(""+bean.getShop_name());
		} else {
			viewHodler.company.setText("");
		}
		if (!TextUtils.isEmpty(bean.getAddress())) {
			viewHodler.address.setText("" + bean.getAddress());
		} else {
			viewHodler.address.setText("");
		}
		setStateLabel(viewHodler.order_state, "未下过单", "已下过单",
				R.drawable.border_yellow, R.drawable.border_green,
				R.color.yellow1, R.color.green1, bean.getOrder_status());
		setStateLabel(viewHodler.textstate, "未注册", "已注册",
				R.drawable.border_red, R.drawable.border_blue, R.color.red3,
				R.color.blue, bean.getStatus());
		setLoginSource(bean.getSystem(), viewHodler.system_icon,
				viewHodler.system_name);
		viewHodler.ClientName.setText("" + bean.getNickname());
		isChece(bean.getIdentity_status(), viewHodler.Is_identity);
		// Concatenating with an empty string turns a null time into the text "null" instead of
		// throwing.
		viewHodler.bargaintime.setText("" + bean.getOrder_time());
		viewHodler.lastlogintime.setText("" + bean.getLog_time());
		return convertView;
	}

	// Styles a two-state label: "0" uses the first text/background/color, "1" the second
	public void setStateLabel(TextView view, String text1, String text2,
			int drawable1, int drawable2, int textcolor1, int textcolor2,
			String code) {
		// A null code throws NullPointerException in a String switch, so every bean passed here
		// needs a non-null status.
		switch (code) {
		case "0":
			view.setBackgroundResource(drawable1);
			view.setTextColor(mcontext.getResources().getColor(textcolor1));
			view.setText(text1);
			break;
		case "1":
			view.setBackgroundResource(drawable2);
			view.setTextColor(mcontext.getResources().getColor(textcolor2));
			view.setText(text2);
			break;
		}
	}

	// Shows the client's login source (app, WeChat or unknown)
	public void setLoginSource(String type, ImageView imageView, TextView textView) {
		// Codes 1 and 2 share the app label, and default leaves both icon and text unchanged. A
		// null type throws NullPointerException.
		switch (type) {
		case "1":
		case "2":
			textView.setText("app登录");
			imageView.setImageResource(R.drawable.app_small);
			break;
		case "3":
			textView.setText("微信");
			imageView.setImageResource(R.drawable.wechat_small);
			break;
		case "0":
			textView.setText("无法识别");
			imageView.setImageResource(R.drawable.cant_small);
			break;
		default:
			break;
		}
	}

	/**
	 * Shows identity checks: 0 as a red unverified badge and 1 as an orange verified badge. Other
	 * codes leave the view unchanged, and null throws.
	 */
	public void isChece(String type, TextView view) {
		switch (type) {
		case "0":
			view.setBackgroundResource(R.drawable.border_red);
			view.setTextColor(mcontext.getResources().getColor(R.color.red3));
			view.setText(" x 未验证");
			break;
		case "1":
			view.setBackgroundResource(R.drawable.border_orange);
			view.setTextColor(mcontext.getResources().getColor(R.color.orange1));
			view.setText(" √ 已验证");
			break;
		}
	}

	static class ViewHodler {
		TextView company;
		TextView ClientName;
		TextView address;
		TextView textstate;// 是否注册标志
		TextView order_state;// 是否下过单
		TextView system_name;
		ImageView system_icon;
		TextView Is_identity;
		TextView bargaintime;
		TextView lastlogintime;
	}
}
