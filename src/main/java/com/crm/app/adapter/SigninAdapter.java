/*
 * Shows sign-in entries in a RecyclerView with a time, an optional address, an optional nickname
 * and an optional grid of attached images. Tapping an image opens UploadImageActivity with every
 * image URL of that entry and the tapped index, so the viewer can start at that picture. addData
 * appends to the caller's list in place and redraws all rows.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.UploadImageActivity;
import com.crm.app.entity.WSS;
import com.crm.app.widget.MyGridView;

import java.util.ArrayList;
import java.util.List;

//签到adapter
public class SigninAdapter extends  RecyclerView.Adapter<SigninAdapter.SigninHolder>{
    private LayoutInflater inflater;
    private Context context;
    private List<WSS.wssList> list_item;

    /**
     * Stores the caller's list by reference; no copy is made.
     */
    public SigninAdapter(Context context,List<WSS.wssList> list_item) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.context = context;
        this.list_item = list_item;
    }
    public void addData(List<WSS.wssList> list_item){
        this.list_item.addAll(list_item);
        notifyDataSetChanged();
    }
    @Override
    public SigninHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemview = inflater.inflate(R.layout.item_signin_adapter,parent,false);
        SigninHolder signinholder=new SigninHolder(itemview);
        return signinholder;
    }

    @Override
    public void onBindViewHolder(SigninHolder holder, final int position) {
        final WSS.wssList item = list_item.get(position);
       holder.hour.setText(item.getAdd_time());
        // The grid is shown only when images_files is non-null and has at least one entry. A fresh
        // MyGridAdapter is set on each bind, so a recycled grid never keeps another entry's
        // images.
        if (item.getImages_files()!=null && item.getImages_files().size() > 0){
            holder.gridView.setVisibility(View.VISIBLE);
            holder.gridView.setAdapter(new MyGridAdapter(item.getImages_files(), context));
            holder.gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int gridPosition, long id) {
                    //点击图标中的某一个图标
                    ArrayList<String> list = new ArrayList<>();
                    // Copies the URLs in images_files order so their indexes match the grid cells;
                    // an entry with three images yields a three-element list.
                    for (int i = 0; i < list_item.get(position).getImages_files().size(); i++) {
                        list.add(list_item.get(position).getImages_files().get(i).getUrl());
                    }
                    Intent intent = new Intent(context, UploadImageActivity.class);
                    intent.putStringArrayListExtra("image_urls", list);
                    // gridPosition is the tapped cell's index inside the grid, which follows the
                    // order of images_files. Tapping the third image sends 2.
                    intent.putExtra("image_index", gridPosition);
                    context.startActivity(intent);
                }
            });
        }else{
            holder.gridView.setVisibility(View.GONE);
        }
        // Address and nickname are each hidden with GONE when null and made visible otherwise.
        // Both branches set visibility because an earlier row may have hidden the view.
        if (item.getAddress()!=null){
            holder.signinaddress.setVisibility(View.VISIBLE);
            holder.signinaddress.setText(item.getAddress());
        }else{
            holder.signinaddress.setVisibility(View.GONE);
        }
        if (item.getNickname()==null){
            holder.name.setVisibility(View.GONE);
        }else{
            holder.name.setVisibility(View.VISIBLE);
            holder.name.setText(item.getNickname());
        }
    }

    @Override
    public int getItemCount() {
        return list_item.size();
    }
    /**
     * Caches the four views of item_signin_adapter so binding does no lookups; the gridView id
     * must hold a MyGridView or the cast fails.
     */
    class SigninHolder extends RecyclerView.ViewHolder{
        private TextView signinaddress;
        private TextView hour;
        private MyGridView gridView;
        private TextView name;
       public SigninHolder(View itemView) {
            super(itemView);
            signinaddress=(TextView)itemView.findViewById(R.id.signinaddress);
           hour=(TextView)itemView.findViewById(R.id.hour);
           gridView=(MyGridView)itemView.findViewById(R.id.gridView);
            name=(TextView)itemView.findViewById(R.id.name);
       }
    }
}
