/*
 * Fills child-category rows through BaseListAdapter's convert hook. Each row shows the category
 * name and its goods count, with "0" shown when the count is null.
 */
package com.crm.app.adapter;

import android.content.Context;

import com.crm.app.R;
import com.crm.app.base.BaseListAdapter;
import com.crm.app.base.ViewHolder;
import com.crm.app.bean.category_childeBean;

import java.util.List;

/** 购物车选着的种类适配器*/
public class item_commodity_right extends BaseListAdapter<category_childeBean> {
    /**
     * The list size at construction; setData and Clear do not update it.
     */
    private int len;
    public item_commodity_right(Context context, List<category_childeBean> mDatas, int ItemLayoutId) {
        super(context, mDatas, ItemLayoutId);
        len=mDatas.size();
    }
    @Override
    public void convert(ViewHolder helper, category_childeBean item, int postion) {
        helper.setText(R.id.shopName,item.getCategory_name());
		// A null goods count is shown as "0".
		if(item.getGoods_number()!=null){
			helper.setText(R.id.shopNum,item.getGoods_number());
		}else{
			helper.setText(R.id.shopNum,"0");
		}
	}

	@Override
	public void setData(List<category_childeBean> mdata){
        super.setData(mdata);
    }
	@Override
	public void Clear(){
		super.Clear();
	}
}
