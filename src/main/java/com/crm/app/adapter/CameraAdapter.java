/*
 * Drives a RecyclerView grid of chosen images, with an extra add cell at the end while fewer than
 * MAX are held. Image cells load the file of each ImageItem. The add cell opens a choice dialog
 * that starts either the camera helper or PhotoPickerActivity for a result. The adapter reads the
 * caller's list directly and never changes it, so new pictures show only after the host adds them
 * to that list and notifies the adapter.
 */
package com.crm.app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.crm.app.R;
import com.crm.app.activity.PhotoPickerActivity;
import com.crm.app.entity.ImageItem;
import com.crm.app.utils.Camera;
import com.crm.app.utils.DialogHelp;
import com.squareup.picasso.Picasso;

import java.io.File;
import java.util.List;

/**
 * 已选图片的网格（最多4张），不足4张时最后一格为添加图片：拍照（请求码0）或从相册选择（请求码111）。
 * 结果由宿主Activity的onActivityResult加入列表。
 */
public class CameraAdapter extends RecyclerView.Adapter<CameraAdapter.Holder> {
    private static final int MAX = 4;
    private Activity activity;
    private List<ImageItem> list;

    /**
     * @param rId 宿主页面的名称（R.string），未使用
     */
    public CameraAdapter(Activity activity, List<ImageItem> list, int rId) {
        this.activity = activity;
        // Kept by reference, not copied, so changes the host makes are seen on the next bind.
        this.list = list;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(activity).inflate(R.layout.camera_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        // The position one past the last image is the add cell, which exists only when
        // getItemCount has added it.
        if (position == list.size()) {
            holder.image.setImageResource(R.drawable.add_pictrue);
            holder.image.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    choose();
                }
            });
        } else {
            // Clears any listener left over from a recycled add cell, so image cells do nothing on
            // tap.
            holder.image.setOnClickListener(null);
            Picasso.with(activity).load(new File(list.get(position).getSourcePath()))
                    .resize(200, 200).centerCrop().into(holder.image);
        }
    }

    @Override
    public int getItemCount() {
        // With 2 images there are 3 cells and the add cell is at position 2; with 4 images there
        // are 4 cells and no add cell.
        return list.size() < MAX ? list.size() + 1 : list.size();
    }

    private void choose() {
        String[] items = {"拍照", "从相册选择"};
        DialogHelp.getSelectDialog(activity, "请您选择要进行的操作", items, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // which is the index into items: 0 is the camera, anything else is the album.
                if (which == 0) {
                    Camera.takePhoto(activity);
                } else {
                    Intent intent = new Intent(activity, PhotoPickerActivity.class);
                    // Passes the remaining room: with 1 image held, the picker allows 3 more.
                    intent.putExtra("max", MAX - list.size());
                    activity.startActivityForResult(intent, 111);
                }
            }
        }).show();
    }

    static class Holder extends RecyclerView.ViewHolder {
        ImageView image;

        Holder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.camera_image);
        }
    }
}
