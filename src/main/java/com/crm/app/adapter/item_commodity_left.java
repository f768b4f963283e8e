/*
 * Builds rows for a list of categories through BaseListAdapter's convert hook. Each row shows the
 * category name and its goods count, with "0" shown when the count is null. The row is coloured by
 * the item's isFlag value.
 */
package com.crm.app.adapter;

import android.content.Context;

import com.crm.app.R;
import com.crm.app.base.BaseListAdapter;
import com.crm.app.base.ViewHolder;
import com.crm.app.bean.ShoopingTypeBean;

import java.util.List;

public class item_commodity_left  extends BaseListAdapter<ShoopingTypeBean> {

    public item_commodity_left(Context context, List<ShoopingTypeBean> mDatas, int ItemLayoutId) {
        super(context, mDatas, ItemLayoutId);
    }

    @Override
    public void convert(ViewHolder helper, ShoopingTypeBean item,int postion) {
        helper.setText(R.id.addrees_name,item.getCategory_name());
		// A null goods count is shown as "0".
		if(item.getGoods_number()!=null){
			helper.setText(R.id.addrees_num,item.getGoods_number());
		}else{
			helper.setText(R.id.addrees_num,"0");
		}
		// Colours are set in both states, so a recycled row never keeps another item's highlight.
		BHbgColor(helper,item.isFlag());

	}



	/**
	 * true gives an activity_b background, red name and white count on unread_count_bg; false
	 * gives a white background, black text and the while_border count background.
	 */
	public void BHbgColor(ViewHolder helper,boolean flag){
		if(flag){
			helper.setBackgroundRes(R.id.Relatebg,R.color.activity_b);
			helper.setTextColorRes(R.id.addrees_name,R.color.text_red);
			helper.setTextColorRes(R.id.addrees_num,R.color.white);
			helper.setBackgroundRes(R.id.addrees_num, R.drawable.unread_count_bg);
		}else{
			helper.setBackgroundRes(R.id.Relatebg,R.color.white);
			helper.setTextColorRes(R.id.addrees_name,R.color.black);
			helper.setTextColorRes(R.id.addrees_num,R.color.black);
			helper.setBackgroundRes(R.id.addrees_num, R.drawable.while_border);
		}
	}
}
