/*
 * Shows the user's leave records from the LEAVE_LIST endpoint in a RecyclerView inside a
 * pull-to-refresh layout. initData reads the cached CryptonyBean and makes the first load with
 * flag 0, which also starts the spinner. A pull gesture, or onStart while the shared
 * OverallData.refresh flag is set, reloads with flag 1 so the existing adapter can be reused. Two
 * header views open MeLeaveActivity and StatisticsActivity.
 */
package com.crm.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.LeaveAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseLeaveActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.Leave;
import com.crm.app.entity.OverallData;
import com.crm.app.utils.SwipeRefreshHelp;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class LeaveActivity extends BaseLeaveActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener {

    private LeaveAdapter leaveAdapter;
    /**
     * Read once in initData; every requestData call takes uid and sign from it, so it must be set
     * before the first request.
     */
    private CryptonyBean bean;
    /**
     * Replaced by each successful response, including with a null or empty list.
     */
    private List<Leave.LeaveItm> list = null;

    private RecyclerView leave_rv;
    private TextView me_leave;
    private TextView leave_st;
    private TextView leave_text;
    private SwipeRefreshLayout leave_refresh;

    @Override
    protected void initView(Bundle savedInstanceState) {
        leave_rv = (RecyclerView) getView(R.id.leave_rv);
        me_leave = (TextView) getView(R.id.me_leave);
        leave_st = (TextView) getView(R.id.leave_st);
        leave_text = (TextView) getView(R.id.leave_text);
        getView(R.id.me_leave).setOnClickListener(this);
        leave_refresh = (SwipeRefreshLayout) getView(R.id.leave_refresh);
        leave_refresh.setColorSchemeResources(R.color.blue);
        leave_refresh.setOnRefreshListener(this);
        me_leave.setOnClickListener(this);
        leave_st.setOnClickListener(this);
    }


    /**
     * Builds a new adapter and layout manager on every call. The method shares its name with the
     * adapter class, but here it is only a method.
     */
    public void LeaveAdapter(List<Leave.LeaveItm> list) {
        leaveAdapter = new LeaveAdapter(this, leave_rv, list);
        leave_rv.setAdapter(leaveAdapter);
        leave_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    public void initData() {
        super.initData();
        bean = GlobalApplication.getInstance().getPerson(this);
        requestData(0);
    }

    @Override
    protected void onStart() {
        super.onStart();
        // OverallData.refresh is shared static state. It is cleared right after one reload starts,
        // so it triggers a single reload, with flag 0 when no adapter exists yet and flag 1
        // otherwise.
        if (OverallData.refresh) {
            if (leaveAdapter == null) {
                requestData(0);
            } else {
                requestData(1);
            }
            OverallData.refresh = false;
        }
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_leave;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_leave:
                startActivity(new Intent(this, MeLeaveActivity.class));
                break;
            case R.id.leave_st:
                startActivity(new Intent(this, StatisticsActivity.class));
                break;
        }
    }

    @Override
    public void onRefresh() {
        requestData(1);
    }

    public void requestData(final int flag) {
        // Only flag 0 starts the spinner itself; during a pull-to-refresh the layout already shows
        // it.
        if (flag == 0) {
            SwipeRefreshHelp.AutoRefresh(leave_refresh);
        }
        Map<String, String> map = new HashMap<>();
        map.put("uid", bean.getUid());
        map.put("sign", bean.getSign());
        new OkHttpRequest.Builder().params(map).url(Api.LEAVE_LIST).post(new ResultCallback<BaseEntity<Leave>>() {
            @Override
            public void onError(Request request, Exception e) {
                // A failed request only stops the spinner, and the list on screen stays as it was.
                SwipeRefreshHelp.AutoFinish(leave_refresh);
            }

            @Override
            public void onResponse(BaseEntity<Leave> leaveBaseEntity) {
                // Any status but 200 (for example an expired login) comes without data.
                if (!"200".equals(leaveBaseEntity.getStatus())) {
                    ToastUtils.showToast(LeaveActivity.this, leaveBaseEntity.getMsg());
                    SwipeRefreshHelp.AutoFinish(leave_refresh);
                    return;
                }
                // Assumes getData() is present whenever the status is "200".
                list = leaveBaseEntity.getData().getList();
                if (list != null && list.size() > 0) {
                    // the adapter may not exist yet if the first load came back empty
                    if (flag == 0 || leaveAdapter == null) {
                        leave_text.setVisibility(View.GONE);
                        LeaveAdapter(list);
                    } else if (flag == 1) {
                        leave_text.setVisibility(View.GONE);
                        leaveAdapter.refreshData(list);
                    }
                } else {
                    // A null or empty list shows the empty-state text and empties an existing
                    // adapter.
                    leave_text.setVisibility(View.VISIBLE);
                    if (leaveAdapter != null) {
                        leaveAdapter.refreshData(list);
                    }
                }
                // Every finished response stops the spinner, here or on the early return above.
                SwipeRefreshHelp.AutoFinish(leave_refresh);
            }
        });
    }
}
