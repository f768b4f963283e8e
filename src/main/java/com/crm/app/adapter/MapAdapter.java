/*
 * Lists map search results (PoiItem) inside MapActivity. Each row shows the item's snippet and
 * title, and only the first row shows the confirm icon. Tapping a row returns that title and
 * snippet as map_name and map_address with result code 147, then finishes MapActivity.
 */
package com.crm.app.adapter;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.crm.app.R;
import com.crm.app.activity.MapActivity;

import java.util.List;

public class MapAdapter extends  RecyclerView.Adapter<MapAdapter.MyViweHodler>{
    private List<PoiItem> list;
    private MapActivity context;
    private LayoutInflater inflater;

    public MapAdapter(MapActivity context, List<PoiItem> list) {
        this.list = list;
        this.context = context;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public MyViweHodler onCreateViewHolder(ViewGroup parent, int viewType) {
        View ItemView = inflater.inflate(R.layout.item_map, parent, false);
        MyViweHodler hodler = new MyViweHodler(ItemView);
        return hodler;
    }

    @Override
    public void onBindViewHolder(MyViweHodler holder, final int position) {
        // Visibility is set both ways because rows are recycled, so a reused holder never keeps
        // the icon state of its earlier row.
        if (position == 0) {
            holder.confirm.setVisibility(View.VISIBLE);
        } else {
            holder.confirm.setVisibility(View.GONE);
        }
        holder.gs.setText(list.get(position).getSnippet());
        holder.add.setText(list.get(position).getTitle());

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent();
                // Uses the position captured at bind time; setResult followed by finish delivers
                // this intent to the activity that started MapActivity for a result.
                intent.putExtra("map_name", list.get(position).getTitle());
                intent.putExtra("map_address", list.get(position).getSnippet());
                context.setResult(147, intent);
                context.finish();
            }
        });

    }

    @Override
    public int getItemCount() {
        // A null or empty list counts as zero rows.
        return list != null && list.size() > 0 ? list.size() : 0;
    }

    class MyViweHodler extends RecyclerView.ViewHolder {
        TextView gs;
        TextView add;
        ImageView confirm;

        public MyViweHodler(View itemView) {
            super(itemView);
            gs = (TextView) itemView.findViewById(R.id.gongsi);
            add = (TextView) itemView.findViewById(R.id.address);
            confirm = (ImageView) itemView.findViewById(R.id.confirm);
        }
    }
}
