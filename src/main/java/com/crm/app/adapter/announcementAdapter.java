/*
 * Shows announcements in a RecyclerView, each with a title, a time and a body in an
 * ExpandableTextView that can collapse. The collapsed or expanded state is kept in a
 * SparseBooleanArray owned by the adapter and passed in on every bind. That way a recycled row
 * shows the state of the position it is bound to, not the state of the row it last showed.
 */
package com.crm.app.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseBooleanArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.bean.announcementBean;
import com.crm.app.utils.UIUtils;
import com.crm.app.widget.ExpandableTextView;

import java.util.List;

public class announcementAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private android.content.Context mcontent;
    private List<announcementBean> mdata;
	/**
	 * Keyed by adapter position, so if the data is reordered, each state stays with its position
	 * rather than its announcement.
	 */
	private final SparseBooleanArray mCollapsedStatus;

	public announcementAdapter(Context context, List<announcementBean> data) {
        mcontent = context;
        mdata = data;
		mCollapsedStatus = new SparseBooleanArray();
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = UIUtils.inflate(parent.getContext(), R.layout.item_announcement_live);
        ItemViewHolder viewHolder = new ItemViewHolder(v);
        return viewHolder;
    }



    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The casts below rely on onCreateViewHolder, which only ever creates ItemViewHolder.
        announcementBean bean = mdata.get(position);
        ((ItemViewHolder) holder).title.setText(bean.getTitle());
        //设置布局的缓存状态。当给TextView设置文本时，使用该缓存来判定它的展开和折叠状态。
        ((ItemViewHolder) holder).expandableTextView.setText(bean.getContent(), mCollapsedStatus, position);
        ((ItemViewHolder) holder).time.setText(bean.getTime());
    }

    @Override
    public int getItemCount() {
        // mdata must be non-null; no null check is made.
        return mdata.size();
    }

    public class ItemViewHolder extends RecyclerView.ViewHolder {
        private  ExpandableTextView  expandableTextView;
        private TextView time;
        private TextView title;
        private TextView content;
        private ImageView imageicon;

        public ItemViewHolder(View v) {
            super(v);
            title = (TextView) v.findViewById(R.id.title);
            expandableTextView = (ExpandableTextView) v.findViewById(R.id.expand_text_view);
            time = (TextView) v.findViewById(R.id.time);
            imageicon = (ImageView) v.findViewById(R.id.chat_announcement);
        }
    }
	
 
}
