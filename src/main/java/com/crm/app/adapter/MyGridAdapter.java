package com.crm.app.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.crm.app.R;
import com.crm.app.entity.WSS;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * 签到记录中图片的缩略图网格
 */
public class MyGridAdapter extends BaseAdapter {
    private List<WSS.Img> imgs;
    private Context context;

    public MyGridAdapter(List<WSS.Img> imgs, Context context) {
        this.imgs = imgs;
        this.context = context;
    }

    @Override
    public int getCount() {
        return imgs.size();
    }

    @Override
    public Object getItem(int position) {
        return imgs.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.photo_grid_item, parent, false);
        }
        ImageView image = (ImageView) convertView.findViewById(R.id.photo_grid_image);
        Picasso.with(context).load(imgs.get(position).getUrl()).error(R.drawable.picture)
                .resize(200, 200).centerCrop().into(image);
        return convertView;
    }
}
