/*
 * Binds each WSS.Img to a grid cell by loading its URL with Picasso. The image is resized to
 * 200x200 and centre-cropped, and a placeholder drawable is shown when the load fails.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.widget.ImageView;

import com.crm.app.R;
import com.crm.app.base.BaseListAdapter;
import com.crm.app.base.ViewHolder;
import com.crm.app.entity.WSS;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 签到记录中图片的缩略图网格
 */
public class MyGridAdapter extends BaseListAdapter<WSS.Img> {

    public MyGridAdapter(List<WSS.Img> imgs, Context context) {
        // The base class copies imgs, so later changes to the caller's list only show after
        // setData.
        super(context, imgs, R.layout.photo_grid_item);
    }

    @Override
    public void convert(ViewHolder helper, WSS.Img item, int position) {
        ImageView image = helper.getView(R.id.photo_grid_image);
        Picasso.with(mContext).load(item.getUrl()).error(R.drawable.picture)
                .resize(200, 200).centerCrop().into(image);
    }
}
