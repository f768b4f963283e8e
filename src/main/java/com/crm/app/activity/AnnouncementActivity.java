/*
 * Shows a paged list of messages requested from the message/list endpoint with type_id "14". The
 * first page loads in initData. Each later page loads when scrolling stops with the last row
 * visible. Results are appended to mdata, which the adapter displays. The page counter mpage is
 * advanced before each request and rolled back on network or server failure, so the next attempt
 * asks for the same page again.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.announcementAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.base.HeaderViewRecyclerAdapter;
import com.crm.app.bean.BaseList;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.announcementBean;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AnnouncementActivity extends BaseActivity {
    private LinearLayoutManager mLayoutManager;
    private TextView head_title;
    private RecyclerView list;
    /**
     * Refreshed in onScrolled and read in onScrollStateChanged to tell whether the final row is on
     * screen.
     */
    private int lastVisibleItem;
    private List<announcementBean>  mdata;
    private announcementAdapter  adapter;
    private HeaderViewRecyclerAdapter headerAdapter;

    @Override
    protected void initView(Bundle savedInstanceState) {
        list=(RecyclerView) getView(R.id.recyclerlist);
        head_title = (TextView) getView(R.id.head_title);
        head_title.setText("公告");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mLayoutManager = getLayoutManager(LinearLayoutManager.VERTICAL);
        list.setLayoutManager(mLayoutManager);
        mdata =new ArrayList<>();
        adapter=new announcementAdapter(this,mdata);
        headerAdapter = new HeaderViewRecyclerAdapter(adapter);
        list.setAdapter(adapter);
        list.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // Loads more only when scrolling has stopped and the last visible position is the
                // final item. Example: with 20 rows loaded, lastVisibleItem 19 gives 19 + 1 == 20
                // and triggers the next page.
                if (newState == RecyclerView.SCROLL_STATE_IDLE && lastVisibleItem + 1 == adapter.getItemCount()) {

                    httpMessage(mpage);
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                lastVisibleItem = mLayoutManager.findLastVisibleItemPosition();
            }
        });
    }
    protected LinearLayoutManager getLayoutManager(int orientation) {
        return new LinearLayoutManager(this, orientation, false);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_announcement;
    }
    @Override
    public void initData() {


        httpMessage(mpage);
    }
    /**
     * Last page requested. It starts at 0, so the first request asks for page 1.
     */
    private int mpage = 0;
    public void httpMessage(int page) {
        // The page actually sent is mpage after this increment. The two failure paths decrement it
        // again so the same page is retried.
        mpage++;
        CryptonyBean person= GlobalApplication.getInstance().getPerson(this);
        Map<String, String> Mparams = new HashMap<>();
        Mparams.put("uid", person.getUid());
        Mparams.put("sign", person.getSign());
        Mparams.put("type_id","14");
        Mparams.put("page", mpage + "");
        new OkHttpRequest.Builder().url(Api.MESSAGES_LIST)
                .params(Mparams).post(new ResultCallback<Basebean<BaseList<announcementBean>>>() {
            @Override
            public void onError(Request request, Exception e) {
                Toast.makeText(AnnouncementActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                mpage--;
            }

            @Override
            public void onResponse(Basebean<BaseList<announcementBean>> data) {

                if (data.getStatus().equals("200")) {
                    // A null or empty list is treated as the end of the data and only shows a
                    // toast. mpage is not rolled back here, so the next scroll to the bottom asks
                    // for the following page.
                    if (data.getData().getList() != null && data.getData().getList().size() != 0) {

                        // Appends rather than replaces, so earlier pages stay on screen.
                        mdata.addAll(data.getData().getList());
                        adapter.notifyDataSetChanged();
                    } else {
                        Toast.makeText(AnnouncementActivity.this, R.string.no_more, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(AnnouncementActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                    mpage--;
                }
            }
        });
    }
}
