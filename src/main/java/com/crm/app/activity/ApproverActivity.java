/*
 * Approval screen for one leave request. initData posts the leave_id from the launching intent to
 * leave/item. setData then fills a list header with the request details and builds the approver
 * list. The agree/disagree bar is shown only when the leave is pending and the current user has a
 * pending entry. Disagree sends status "2" straight away. Agree opens ApproveDialog, which either
 * sends status "1" or opens a contact picker whose choice arrives through OverallData. responseAp
 * posts the decision, reply content and chosen assessor to leave/check. On success it raises
 * OverallData.refresh and closes.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.ApproverAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseLeaveActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.Leave;
import com.crm.app.entity.OverallData;
import com.crm.app.interfacs.ApproverListener;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.ToastUtils;
import com.crm.app.widget.ApproveDialog;
import com.crm.app.widget.ReplyDialog;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class ApproverActivity extends BaseLeaveActivity implements View.OnClickListener ,ApproverListener {

    private LinearLayout add_approver;
    private ListView app_list;
    private LayoutInflater inflater;

    private TextView  ap_agree;
    private TextView  ap_disagree;
    /**
     * These fields collect the pieces of the decision that responseAp sends. content comes from
     * the adapter through getContent, status from the button or dialog, and assessor_uid from the
     * contact picker. Any that were never set go out as empty strings.
     */
    String content = "";
    String status = "";
    String assessor_uid = "";
    String assessor_name = "";

    private ImageView ap_me_img;
    private ImageView ap_he_img;
    private TextView ap_name;
    private TextView ap_type;
    private TextView ap_status;
    private TextView ap_content;
    private TextView ap_add_time;
    private TextView ap_start_end_time;
    private TextView ap_update_time;
    private ApproverAdapter adapter;
    private ProgressDialog dialog;
    private TextView av_add_reply;
    ReplyDialog replydialog;
    private LinearLayout ap_L;
    private Leave Leave=null;
    private Leave.LeaveItm LeaveItm=null;
    private CryptonyBean bean;

    @Override
    protected void initView(Bundle savedInstanceState) {
        inflater = LayoutInflater.from(this);
        ap_L=(LinearLayout) getView(R.id.ap_L);
        app_list = (ListView) getView(R.id.app_list);
        ap_agree = (TextView) getView(R.id.ap_agree);
        ap_disagree = (TextView) getView(R.id.ap_disagree);
        bean=GlobalApplication.getInstance().getPerson(this);
        ap_disagree.setOnClickListener(this);
        ap_agree.setOnClickListener(this);
    }

    /**
     * Each call inflates a new header view, so it is only meant to run once per loaded leave. The
     * header is added before setAdapter, which older ListView versions require.
     */
    public void setData(Leave.LeaveItm leaveItem) {
        View v = inflater.inflate(R.layout.view_approver, null);
        ap_name = (TextView) v.findViewById(R.id.ap_name);
        ap_type = (TextView) v.findViewById(R.id.ap_type);
        ap_start_end_time = (TextView) v.findViewById(R.id.ap_start_end_time);
        ap_content = (TextView) v.findViewById(R.id.ap_content);
        ap_add_time = (TextView) v.findViewById(R.id.ap_add_time);


            ap_name.setText(leaveItem.getNickname());

            // The type arrives as a string. Integer.valueOf throws NumberFormatException if it is
            // not numeric.
            ap_type.setText(getType(Integer.valueOf(leaveItem.getType())));
            // Renders, for example, start and end dates joined by "-" followed by " 共3天" when
            // holiday is 3.
            ap_start_end_time.setText(leaveItem.getDay_start() + "-" + leaveItem.getDay_end() + " 共" + leaveItem.getHoliday() + "天");
            ap_content.setText(leaveItem.getContent());

            ap_add_time.setText(leaveItem.getAdd_time());
            app_list.addHeaderView(v);


       //只有等待审批且轮到当前用户审批时才显示审批操作
        if ("0".equals(leaveItem.getStatus())) {
            // The bar becomes visible if any entry names the current uid with status "0". If the
            // leave is pending but no entry matches, ap_L keeps whatever visibility it already
            // had.
            for (int i=0;i<leaveItem.getList().size();i++){

                if(bean.getUid().equals(leaveItem.getList().get(i).getAssessor_uid())&&leaveItem.getList().get(i).getStatus().equals("0")){
                    ap_L.setVisibility(View.VISIBLE);
                }
            }
        } else  {
            ap_L.setVisibility(View.INVISIBLE);
        }
        // Passing this as the listener lets reply text typed in the list reach getContent.
        adapter = new ApproverAdapter(this, leaveItem.getList(),this,bean.getUid());
        app_list.setAdapter(adapter);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_approver;
    }


    @Override
    public void onClick(View view) {
        switch (view.getId())
        {
            case R.id.ap_disagree:
                // Rejection skips the dialog and sends at once with whatever content and assessor
                // are currently held.
                status="2";
                responseAp();
                break;
            case R.id.ap_agree:
                showApprover();
                break;
        }
    }
    public void showApprover(){
        ApproveDialog dialog=new ApproveDialog(this, R.style.Dialog, new ApproveDialog.AFListener() {
            @Override
            public void FINISH_AP(String info) {

                // Approval sends status "1" with the current content and any assessor chosen
                // earlier through ADD_AP.
                status="1";
                responseAp();
            }

            @Override
            public void ADD_AP(String contact) {


                Intent intent = new Intent(ApproverActivity.this, ComContactActivity.class);
                // flag 2 and request code 123 pair with the check in onActivityResult.
                intent.putExtra("flag",2);
                ApproverActivity.this.startActivityForResult(intent,123);
            }
        });
        dialog.show();
    }
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // resultCode and data are ignored; the picked contact is read from the static OverallData
        // fields. A null field leaves the previously held value in place.
        if(requestCode == 123){
            if(OverallData.uid!=null) {
                assessor_uid = OverallData.uid;
            }
            if(OverallData.name!=null){
                assessor_name = OverallData.name;
            }
        }
    }
    @Override
    public void initData() {
        super.initData();
        dialog= DialogHelp.getWaitDialog(this, "正在加载...");
        dialog.show();
        requestData();

    }
    public void requestData() {

        Map<String, String> map = new HashMap<>();
        map.put("uid", bean.getUid());
        map.put("sign", bean.getSign());
        // The caller must supply leave_id as a string extra. The same value is reused by
        // responseAp.
        map.put("leave_id",getIntent().getStringExtra("leave_id"));

        new OkHttpRequest.Builder().params(map).url(Api.LEAVE_ITEM).post(new ResultCallback<BaseEntity<Leave>>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(ApproverActivity.this, R.string.No_network);
                Log.e("ERROR------------", request.toString());
                dialog.dismiss();
            }

            @Override
            public void onResponse(BaseEntity<Leave> data) {
                Leave=data.getData();
                // A null data payload shows the server message instead of the details. The wait
                // dialog is dismissed on both paths.
                if (Leave!=null){
                    setData(Leave.getItem());
                }else {

                    ToastUtils.showToast(ApproverActivity.this,data.getMsg());
                }
                dialog.dismiss();
            }
        });
    }
                    /* 审批 */

    public void responseAp() {

        // Replaces the shared dialog field, so the callbacks below dismiss this processing dialog.
        dialog= DialogHelp.getWaitDialog(this, "正在处理...");
        dialog.show();

        Map<String, String> map = new HashMap<>();
        map.put("uid", bean.getUid());
        map.put("sign", bean.getSign());
        map.put("leave_id",getIntent().getStringExtra("leave_id"));
        map.put("content",content);
        map.put("status", status);
        map.put("assessor_uid",assessor_uid);


        new OkHttpRequest.Builder().params(map).url(Api.LEAVE_CHECK).post(new ResultCallback<BaseEntity>() {
            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(ApproverActivity.this, R.string.No_network);
                dialog.dismiss();
            }

            @Override
            public void onResponse(BaseEntity base) {
                if ("200".equals(base.getStatus())) {
                    // Sets the shared refresh flag before closing, so other code reading
                    // OverallData can tell a leave changed.
                    OverallData.refresh = true;
                    finish();
                } else {
                    ToastUtils.showToast(ApproverActivity.this, base.getMsg());
                }
                dialog.dismiss();
            }
        });
    }

    /**
     * Maps leave type codes 1 to 9 to names. Any other code falls back to 事假, the same as code 1.
     * Example: 3 returns 病假.
     */
    public String getType(int type) {
        String typrName = "事假";
        switch (type) {
            case 1:
                typrName = "事假";
                break;
            case 2:
                typrName = "调休";
                break;
            case 3:
                typrName = "病假";
                break;
            case 4:
                typrName = "年假";
                break;
            case 5:
                typrName = "婚假";
                break;
            case 6:
                typrName = "节育假";
                break;
            case 7:
                typrName = "看护假";
                break;
            case 8:
                typrName = "(产)检假";
                break;
            case 9:
                typrName = "丧假";
                break;
        }
        return typrName;
    }
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels any toast still showing so it does not outlive the screen.
        ToastUtils.cancelToast();
    }

    /**
     * Status 0 and any unlisted code both give "等待" + name + "审批". 1 gives approved and 2 gives
     * rejected.
     */
    public String getStatus(int status,String name){
        String statusName="等待"+name+"审批";
        switch (status){

            case 0:
                statusName="等待"+name+"审批";
                break;
            case 1:
                statusName="通过审核";
                break;
            case 2:
                statusName="未通过审核";
                break;
        }
        return  statusName;
    }

    @Override
    public void getContent(String content) {
        this.content=content;
    }
}
