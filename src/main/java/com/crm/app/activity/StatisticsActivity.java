/*
 * Shows one month of leave records for the signed-in person and lets the user step a month back or
 * forward. initData seeds YEAR and MONTH from TimeHelp and loads that month. Each click goes
 * through countTime, which moves the month, pads it with StrM, relabels st_time and calls
 * requestData again. requestData posts uid, sign, year and the padded month to Api.LEAVE_LIST, and
 * its callback either fills sta_rv through setData or shows the empty view sta_T. The wait dialog
 * opened for each request is dismissed on both error and response.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageButton;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.StatisticsAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseLeaveActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.Leave;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.TimeHelp;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 请假统计
 */
public class StatisticsActivity  extends BaseLeaveActivity implements View.OnClickListener {
    private RecyclerView sta_rv;

    private View st_last,st_next,sta_T;
    private ImageButton st_last_btn,st_next_btn;
    private TextView st_time;
    private int YEAR,MONTH;//当前年月
    private ProgressDialog staDialog;
    private CryptonyBean bean;
    /**
     * Two-digit form of MONTH built by StrM; it must be refreshed after every change to MONTH,
     * because requestData sends M, not MONTH.
     */
    String M = "";

    @Override
    protected void initView( Bundle savedInstanceState) {
        sta_rv = (RecyclerView) getView(R.id.sta_rv);
        st_last = getView(R.id.st_last);
        st_next = getView(R.id.st_next);
        sta_T = getView(R.id.sta_T);
        st_last_btn = (ImageButton) getView(R.id.st_last_btn);
        st_next_btn = (ImageButton) getView(R.id.st_next_btn);
        st_time = (TextView) getView(R.id.st_time);
        st_last.setOnClickListener(this);
        st_next.setOnClickListener(this);
        st_last_btn.setOnClickListener(this);
        st_next_btn.setOnClickListener(this);
    }



    @Override
    public void initData() {
        super.initData();
        // bean has to be set before requestData, which reads its uid and sign.
        bean = GlobalApplication.getInstance().getPerson(this);
        YEAR = TimeHelp.getYear();
        MONTH = TimeHelp.getMonth();
        // StrM runs before requestData so the first request carries the padded current month.
        StrM();
        st_time.setText(YEAR+"年"+MONTH+"月");
        requestData();
    }

    /**
     * 设置Adapter
     */
    public void setData(List<Leave.LeaveItm> list){
        StatisticsAdapter adapter = new StatisticsAdapter(this, list);
        sta_rv.setAdapter(adapter);
        // A new adapter and layout manager are set on each load, so rows of the previous month are
        // replaced rather than appended.
        sta_rv.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_statistics;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            // The wide row views and the arrow buttons share one action, so a tap on either moves
            // the month.
            case R.id.st_last:
            case R.id.st_last_btn:
                countTime("上个月");
                break;
            case R.id.st_next:
            case R.id.st_next_btn:
                countTime("下个月");
                break;
        }
    }

    /**
     * 当前时间计算
     */
    public void countTime(String str) {
        // Rolling over the year: going back from month 1 of year Y gives year Y-1, month 12; going
        // forward from month 12 gives Y+1, month 1; any other month only moves by one.
        if("上个月".equals(str)){
            if(MONTH == 1){
                YEAR --;
                MONTH = 12;
            }else {
                MONTH --;
            }
        }else {
            if(MONTH == 12){
                YEAR ++;
                MONTH = 1;
            }else {
                MONTH ++;
            }
        }
        StrM();
        st_time.setText(YEAR+"年"+MONTH+"月");
        requestData();
    }

    /**格式化月份*/
    public void StrM(){
        // Months below 10 get a leading zero: 3 becomes "03", while 11 stays "11".
        if(MONTH < 10){
            M = "0"+MONTH;
        }else {
            M = ""+MONTH;
        }
    }



    /**
     * 请求网络数据
     */
    public void requestData(){
        // A new wait dialog is made per request and kept in staDialog so the callback can close
        // it.
        staDialog = DialogHelp.getWaitDialog(this, "Loading...");
        staDialog.show();
        Map<String,String> map = new HashMap<String, String>();
        map.put("uid",bean.getUid());//	用户id
        map.put("sign",bean.getSign());//	验证
        map.put("year",""+YEAR);//	年份
        map.put("month",M);//	月份
        new OkHttpRequest.Builder()
                .params(map)
                .url(Api.LEAVE_LIST)
                .post(new ResultCallback<BaseEntity<Leave>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        ToastUtils.showToast(StatisticsActivity.this,R.string.No_network);
                        staDialog.dismiss();
                    }

                    @Override
                    public void onResponse(BaseEntity<Leave> leaveBaseEntity) {
                        Leave leave = leaveBaseEntity.getData();
                        // A null data object, a null list or an empty list all show the empty view
                        // sta_T and drop the rows of the month shown before.
                        if(leave != null && leave.getList()!= null && leave.getList().size() > 0){
                            sta_T.setVisibility(View.GONE);
                            setData(leave.getList());
                        }else {
                            sta_rv.setAdapter(null);
                            sta_T.setVisibility(View.VISIBLE);
                        }
                        staDialog.dismiss();
                    }
                });
    }


}
