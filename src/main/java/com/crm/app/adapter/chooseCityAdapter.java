/*
 * ListView adapter for a list of cities. Each row shows a city name in black and a user-count
 * label that is cleared and hidden whenever TextUtil.isEmpty reports the count as empty. Rows
 * reuse convertView, and each reused view keeps its holder in its tag.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.bean.CityBean;
import com.crm.app.utils.TextUtil;
import com.crm.app.utils.UIUtils;

import java.util.List;

public class chooseCityAdapter extends BaseAdapter {

	private Context mcontext;
	private List<CityBean> mdatalist;
	 public  chooseCityAdapter(Context context,List<CityBean> datalist) {
		mcontext=context;
		mdatalist=datalist;
	}
	@Override
	public int getCount() {
		return mdatalist.size();
	}
	@Override
	public CityBean getItem(int position) {
		return mdatalist.get(position);
	}
	@Override
	public long getItemId(int position) {
		// The id is the position itself.
		return position;
	}
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		CityBean cityBean = getItem(position);
		ViewHodler viewHodler;
		if(convertView==null){
			convertView =  UIUtils.inflate(mcontext, R.layout.select_address_left);
			viewHodler = new ViewHodler();
			viewHodler.textView=(TextView) convertView.findViewById(R.id.tv_city);
			viewHodler.user_number=(TextView) convertView.findViewById(R.id.user_number);
			convertView.setTag(viewHodler);
		}else{
			viewHodler =(ViewHodler) convertView.getTag();
		}
		// The colour is reset on every bind, so each row, recycled or new, starts with black text.
		viewHodler.textView.setTextColor(mcontext.getResources().getColor(R.color.black));
		viewHodler.textView.setText(""+cityBean.getName());
		// The text is cleared and the label made INVISIBLE, keeping its space so names stay
		// aligned. Both branches set text and visibility, because the view may be recycled.
		if(TextUtil.isEmpty(cityBean.getUser_number())){
			viewHodler.user_number.setText("");
			viewHodler.user_number.setVisibility(View.INVISIBLE);
		}else{
			viewHodler.user_number.setText(cityBean.getUser_number());
			viewHodler.user_number.setVisibility(View.VISIBLE);
		}
		return convertView;
	}
	/**
	 * A static holder, so it keeps no reference to the adapter.
	 */
	static class ViewHodler{
		TextView textView;	
		TextView user_number;
	}
}
