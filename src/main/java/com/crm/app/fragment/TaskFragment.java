/*
 * Shows a paged task list for the status passed in the "num" argument, fetched by POST from the
 * task-list endpoint. onResume and pull-to-refresh reset page to 1 and call usertask_list with
 * flag 0, which builds a new adapter, or shows the create button instead when the list is empty. A
 * downward scroll that settles on the last fully visible item raises page and calls with flag 1,
 * which appends to the existing adapter. The page counter is shared by these paths and is rolled
 * back when an append request fails. onActivityCreated must run before any request, because it
 * reads stype and binds the views the callbacks touch.
 */
package com.crm.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.activity.TaskContentActvity;
import com.crm.app.adapter.TaskAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.TaskBean;
import com.crm.app.utils.SwipeRefreshHelp;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.DividerItemDecoration;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

/**
 * des：任务列表Fragment
 */
public class TaskFragment extends Fragment implements SwipeRefreshLayout.OnRefreshListener, View.OnClickListener {

    private View taskview;
    private SwipeRefreshLayout refresh_task;
    private RecyclerView recy_task;
    private Button create_task;
    /**
     * Shared by refresh, scroll loading and the error callback; every refresh sets it back to 1.
     */
    private int page = 1;//默认第一页
    /**
     * Status filter read from the "num" argument, sent as "status" and handed to each new
     * TaskAdapter.
     */
    private String stype;
    /**
     * Null until the first non-empty refresh; appended pages are dropped while it is still null.
     */
    private TaskAdapter taskadapter;//列表Adapter


    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        taskview = inflater.inflate(R.layout.fragment_task, container, false);
        return taskview;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // The fragment must be created with an arguments Bundle, or getArguments() returns null
        // and this line throws.
        stype = getArguments().getString("num");
        refresh_task = (SwipeRefreshLayout) taskview.findViewById(R.id.refresh_task);
        recy_task = (RecyclerView) taskview.findViewById(R.id.recy_task);
        create_task = (Button) taskview.findViewById(R.id.create_task);
        create_task.setOnClickListener(this);
        refresh_task.setOnRefreshListener(this);
        LinearLayoutManager manager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        recy_task.setLayoutManager(manager);
        recy_task.setItemAnimator(new DefaultItemAnimator());
        recy_task.addItemDecoration(new DividerItemDecoration(getActivity(), LinearLayoutManager.VERTICAL));
        recy_task.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Holds the direction of the last onScrolled call, so loading starts only after a
            // downward movement.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // 当不滚动时
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    //获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部并且是向下滑动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        page++;
                        usertask_list(1, stype, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                //dx用来判断横向滑动方向，dy用来判断纵向滑动方向
                if (dy > 0) {
                    //大于0表示正在向下滚动
                    isSlidingToLast = true;
                } else {
                    //小于等于0表示停止或向上滚动
                    isSlidingToLast = false;
                }
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads from page 1 each time the fragment resumes, for example after returning from
        // TaskContentActvity, so the list reflects any change made there.
        page = 1;
        usertask_list(0, stype, page);
    }

    @Override
    public void onRefresh() {
        page = 1;
        usertask_list(0, stype, page);
    }

    /**
     * 任务列表（带分页）接口
     * flag参数用于区分刷新 OR 加载
     */
    public void usertask_list(final int flag, String stype, int page) {
        // Only a refresh shows the spinner; loading more pages does not.
        if (flag == 0) {
            SwipeRefreshHelp.AutoRefresh(refresh_task);
        }
        // The sign and uid from the stored person go with every request, next to the status filter
        // and the page number.
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(getActivity());
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        params.put("status", stype);
        // This is the parameter, so the callbacks use TaskFragment.this.page when they change the
        // field.
        params.put("page", "" + page);
        new OkHttpRequest.Builder().url(Api.USERTASK_LIST)
                .params(params).tag(getActivity())
                .post(new ResultCallback<Basebean<TaskBean>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // Stops the spinner; a page that failed is asked for again next time.
                        SwipeRefreshHelp.AutoFinish(refresh_task);
                        ToastUtils.showToast(getActivity(), R.string.No_network);
                        // Example: if loading page 3 fails, the counter goes back to 2, so the
                        // next bottom scroll asks for 3 again.
                        if (flag == 1) {
                            TaskFragment.this.page--;
                        }
                    }

                    @Override
                    public void onResponse(Basebean<TaskBean> data) {
                        SwipeRefreshHelp.AutoFinish(refresh_task);
                        // The status is compared as the string "200"; any other value only shows
                        // the server message and leaves the list as it is.
                        if (data.getStatus().equals("200")) {
                            if (flag == 0) {//刷新
                                // A refresh replaces the adapter, which discards pages loaded
                                // before; a null or empty list hides the list and shows
                                // create_task instead.
                                if (data.getData().getList() != null && data.getData().getList().size() != 0) {
                                    create_task.setVisibility(View.GONE);
                                    recy_task.setVisibility(View.VISIBLE);
                                    taskadapter = new TaskAdapter(getActivity(), data.getData().getList(), stype, TaskFragment.this);
                                    recy_task.setAdapter(taskadapter);
                                } else {
                                    create_task.setVisibility(View.VISIBLE);
                                    recy_task.setVisibility(View.INVISIBLE);
                                }
                            } else if (flag == 1) {//加载
                                // An empty or null page adds nothing, so the list keeps its
                                // current items.
                                if (data.getData().getList() != null && data.getData().getList().size() > 0 && taskadapter != null) {
                                    taskadapter.addList(data.getData().getList());
                                }
                            }
                        } else {
                            ToastUtils.showToast(getActivity(), data.getMsg());
                        }
                    }
                });

    }

    @Override
    public void onClick(View view) {
        // Only create_task is registered with this listener, in onActivityCreated.
        switch (view.getId()) {
            case R.id.create_task://创建新任务
                Intent intent = new Intent(getActivity(), TaskContentActvity.class);
                startActivity(intent);
                break;
        }
    }
}
