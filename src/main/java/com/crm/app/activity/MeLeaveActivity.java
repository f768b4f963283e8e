/*
 * A leave-request form: the user picks a leave type, a date span, an approver and photos, then
 * submits. initData presets the span from the current hour, and confirm from the calendar popup
 * replaces it. Photos return through onActivityResult, are shown at once through mDataList and
 * uploaded by setPicToView, which collects each server file id in OverallData.uploads. Submitting
 * waits until no upload is pending, turns the ids into a JSON array, Base64-encodes it and posts
 * it with the form to Api.LEAVE_ADD. The approver is picked in ComContactActivity and read back
 * from static OverallData fields in onResume.
 */
package com.crm.app.activity;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.CameraAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseLeaveActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.CustomDate;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.Upload;
import com.crm.app.utils.TimeHelp;
import com.crm.app.utils.UIUtils;
import com.crm.app.widget.CalendarPopupWindow;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Handles clicks for every form view and receives the date selection from the calendar popup
 * through confirm.
 */
public class MeLeaveActivity extends BaseLeaveActivity implements View.OnClickListener,
        CalendarPopupWindow.CalendarListener {
    private EditText me_leave_ed;
    private RelativeLayout me_leave_time, approver_select;
    private RecyclerView me_leave_rc;
    private View title;
    private TextView count_day, start_time, end_time, select_name;
    private CalendarPopupWindow window;
    private LinearLayout leave_2;
    private Button leave_submit;
    /**
     * Nine type buttons in order: entry i belongs to leave type i+1, which Status relies on when
     * it indexes tv.
     */
    private int[] viewR = new int[]{R.id.sj, R.id.tx, R.id.bj, R.id.nj, R.id.hj, R.id.jyj, R.id.khj,
            R.id.cjj, R.id.sangj};
    private TextView[] tv = new TextView[9];
    /**
     * Sent as type; stays at type 1 when the user never taps a type button.
     */
    private String leave_type = "1";
    private CameraAdapter adapter;
    /**
     * Static and shared with the adapter, so it outlives this screen; rc clears it whenever a form
     * opens.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();
    private Dialog dialog;
    /**
     * Approver uid; empty means none chosen, and SubmitData refuses to send.
     */
    private String uid = "";
    private String name = "";
    private CryptonyBean bean;

    /**
     * Sent as day_start and day_end in the form "date time", set by initData and later by confirm.
     */
    String LEAVE_START_TIME="";
    String LEAVE_END_TIME= "";
    /** Photo uploads sent and not yet answered. */
    private int uploading = 0;

    @Override
    protected void initView(Bundle savedInstanceState) {

        View popupView = LayoutInflater.from(this).inflate(R.layout.activity_me_leave, null);

        // Binds each type button by position, so tv[i] matches viewR[i].
        for (int i = 0; i < tv.length; i++) {
            tv[i] = (TextView) findViewById(viewR[i]);
            tv[i].setOnClickListener(this);
        }

        window = new CalendarPopupWindow(this, this, popupView);

        me_leave_ed = (EditText) getView(R.id.me_leave_ed);
        select_name = (TextView) getView(R.id.select_name);
        leave_submit = (Button) getView(R.id.leave_submit);
        start_time = (TextView) getView(R.id.start_time);
        end_time = (TextView) getView(R.id.end_time);
        count_day = (TextView) getView(R.id.count_day);
        leave_2 = (LinearLayout) getView(R.id.leave_2);
        me_leave_time = (RelativeLayout) getView(R.id.me_leave_time);
        me_leave_rc = (RecyclerView) getView(R.id.me_leave_rc);
        title = getView(R.id.title);
        approver_select = (RelativeLayout) getView(R.id.approver_select);

        window = new CalendarPopupWindow(this, this, title);//初始化弹窗

        approver_select.setOnClickListener(this);
        leave_submit.setOnClickListener(this);
        me_leave_ed.setOnClickListener(this);
        me_leave_time.setOnClickListener(this);

        // Must run before any photo is added, since it clears the shared photo and upload lists.
        rc();

    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_me_leave;
    }

    @Override
    public void initData() {
        super.initData();

        // Half a day is the default; the morning and afternoon branches keep it and the others set
        // 1.0.
        OverallData.day_count=0.5;
        bean = GlobalApplication.getInstance().getPerson(this);

        // Start is the current moment for the first three hour branches; after 17:00 it is
        // replaced by tomorrow at 9:00.
        LEAVE_START_TIME = TimeHelp.getNowDate();


        // The branches depend on the value of TimeHelp.getHour(). Below 9, the request covers
        // today until 17:30, a whole day. From 9 to 11 it covers today until 12:00. From 12 to 16
        // it covers this afternoon until 17:30. From 17 on it covers tomorrow, 9:00 to 17:30.
        if (TimeHelp.getHour() < 9) {
            OverallData.day_count=1.0;
            count_day.setText("统计 : 1天");
            start_time.setText("起 : 今天");
            end_time.setText("止 : 今天");
            LEAVE_END_TIME = TimeHelp.getSystemDate()+" 17:30:00";
        } else if (TimeHelp.getHour() >= 9 && TimeHelp.getHour() < 12) {
            count_day.setText("统计 : "+OverallData.day_count+"天");
            start_time.setText("起 : 今天/上午");
            end_time.setText("止 : 今天/上午");
            LEAVE_END_TIME = TimeHelp.getSystemDate()+" 12:00:00";
        } else if (TimeHelp.getHour() >= 12 && TimeHelp.getHour() < 17) {
            count_day.setText("统计 : "+OverallData.day_count+"天");
            start_time.setText("起 : 今天/下午");
            end_time.setText("止 : 今天/下午");
            LEAVE_END_TIME = TimeHelp.getSystemDate()+" 17:30:00";
        } else if (TimeHelp.getHour() >= 17) {
            OverallData.day_count=1.0;
            count_day.setText("统计 : 1天");
            start_time.setText("起 : 明天");
            end_time.setText("止 : 明天");
            // The next day is the calendar's, so 2024-5-31 gives "2024-6-1 17:30:00".
            Calendar next = Calendar.getInstance();
            next.add(Calendar.DATE, 1);
            // Calendar months count from 0, hence the +1; day and month are not zero-padded.
            String tomorrow = next.get(Calendar.YEAR)+"-"+(next.get(Calendar.MONTH)+1)+"-"+next.get(Calendar.DAY_OF_MONTH);
            LEAVE_START_TIME = tomorrow+" 9:00:00";
            LEAVE_END_TIME = tomorrow+" 17:30:00";
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.me_leave_ed:
                me_leave_ed.setCursorVisible(true);
                break;
            case R.id.sj:
                Status(1);
                break;
            case R.id.tx:
                Status(2);
                break;
            case R.id.bj:
                Status(3);
                break;
            case R.id.nj:
                Status(4);
                break;
            // The first tap reveals the second row of types; only a tap while that row is shown
            // selects type 5.
            case R.id.hj:
                if (leave_2.isShown()) {
                    Status(5);
                } else {
                    tv[4].setText(R.string.hj);
                    leave_2.setVisibility(View.VISIBLE);
                }
                break;
            case R.id.jyj:
                Status(6);
                break;
            case R.id.khj:
                Status(7);
                break;
            case R.id.cjj:
                Status(8);
                break;
            case R.id.sangj:
                Status(9);
                break;
            case R.id.me_leave_time:
                window.showAsDropDown(title);
                break;
            case R.id.approver_select:
                // The picker reports the chosen approver through OverallData.uid and
                // OverallData.name, which onResume reads.
                Intent intent = new Intent(new Intent(this, ComContactActivity.class));
                intent.putExtra("flag", 2);
                startActivity(intent);
                break;
            case R.id.leave_submit:
                // Only images whose upload has already answered are in OverallData.uploads, so the
                // form is not sent while photos are still uploading.
                if (uploading > 0) {
                    Toast.makeText(this, "正在上传图片...", Toast.LENGTH_SHORT).show();
                    break;
                }
                // Ids become [{"files_id":"..."}, ...]; a photo whose upload failed has no entry
                // and is not sent.
                String json_upload = changeJson(OverallData.uploads);
                SubmitData(json_upload);
                break;
        }
    }

    /**
     * status must be 1 to 9. Every button is reset first, so only the chosen one stays
     * highlighted; Status(3) sets type "3" and marks tv[2].
     */
    public void Status(int status) {
        leave_type = "" + status;
        initStatus();
        tv[status - 1].setTextColor(getResources().getColor(R.color.white));
        tv[status - 1].setBackgroundResource(R.drawable.text_border_blue);
    }

    public void initStatus() {
        for (int i = 0; i < tv.length; i++) {
            tv[i].setTextColor(getResources().getColor(R.color.grey_text));
            tv[i].setBackgroundResource(R.drawable.text_border);
        }
    }

    //    初始化RecyclerView
    public void rc() {
        mDataList.clear();
        OverallData.uploads.clear();
        adapter = new CameraAdapter(this, mDataList, R.string.leave);
        me_leave_rc.setAdapter(adapter);
        me_leave_rc.setLayoutManager(new GridLayoutManager(this, 4));
        me_leave_rc.setItemAnimator(new DefaultItemAnimator());
    }

    private void SubmitData(String  images_files) {
        // Content is checked before the approver, and nothing is sent while either is missing.
        if (TextUtils.isEmpty(me_leave_ed.getText().toString())) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        }  else if (TextUtils.isEmpty(uid)) {
            Toast.makeText(this, "请选择审批人", Toast.LENGTH_SHORT).show();
        } else {
            showDialog("正在提交...");
            Map<String, String> params = new HashMap<>();
            // sign and uid identify the signed-in user; assessor_uid is the chosen approver.
            params.put("sign", bean.getSign());
            params.put("uid", bean.getUid());
            params.put("type", leave_type);
            params.put("content", me_leave_ed.getText().toString());
            // The count goes as double text, such as "0.5" or "1.0".
            params.put("holiday", "" + OverallData.day_count);
            params.put("day_start", LEAVE_START_TIME);
            params.put("day_end", LEAVE_END_TIME);
            params.put("assessor_uid", uid);
            // An empty upload list still sends the encoding of "[]".
            params.put("images_files", Base64.encodeToString(images_files.getBytes(),Base64.DEFAULT));


            new OkHttpRequest.Builder()
                    .url(Api.LEAVE_ADD)
                    .params(params)
                    .post(new ResultCallback<String>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            // A failed request keeps the form and its photos so the user can try
                            // again.
                            e.getStackTrace();
                            Toast.makeText(MeLeaveActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                        }

                        @Override
                        public void onResponse(String response) {
                            // Only status 200 is success; otherwise the server's message is shown
                            // and the form stays. On success the shared static lists are cleared
                            // so the next form starts empty, and refresh is flagged for the
                            // screen that opened this one.
                            if (!UIUtils.isConnect(response)) {
                                Toast.makeText(MeLeaveActivity.this, UIUtils.errorMsg(response), Toast.LENGTH_SHORT).show();
                                dialog.dismiss();
                                return;
                            }
                            mDataList.clear();
                            IntentConstants.PHOTO_LIST.clear();
                            OverallData.uploads.clear();
                            dialog.dismiss();
                            OverallData.refresh=true;
                            finish();
                        }
                    });
        }
    }

    /**
     * Each call replaces the dialog field, so callbacks close whichever dialog was shown last;
     * touching outside also closes it.
     */
    public void showDialog(String msg) {
        dialog = ProgressDialog.show(this, "", msg);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * Two items with ids 7 and 9 give [{"files_id":"7"},{"files_id":"9"}], and an empty list gives
     * [].
     */
    public String changeJson(List<ImageItem> uploads) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < uploads.size(); i++) {
            if (i > 0) {
                sb.append(",");
            }
            sb.append("{");
            sb.append('"').append("files_id").append('"').append(":").append('"').append(uploads.get(i).getImageId()).append('"');
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * Raises the pending count before sending, so onClick sees the upload as pending until a
     * callback lowers it. On success an item with the local path and the server file id joins
     * OverallData.uploads and the grid refreshes; on any failure the photo stays in mDataList
     * without an id.
     */
    private void setPicToView(final String imgUrl) {
        File file = new File(imgUrl);
        uploading++;
        Map<String, String> params = new HashMap<>();
        params.put("sign", bean.getSign());
        params.put("uid", bean.getUid());
        new OkHttpRequest.Builder()
                .url(Api.UPLOAD)
                .params(params)
                .files(new Pair<>("images_files", file))
                .upload(new ResultCallback<BaseEntity<Upload>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        uploading--;
                        Toast.makeText(MeLeaveActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                        dialog.dismiss();

                    }

                    @Override
                    public void onResponse(BaseEntity<Upload> uploadBaseEntity) {
                        uploading--;
                        // Any status but 200 (for example an expired login) comes without data.
                        if (!"200".equals(uploadBaseEntity.getStatus())) {
                            Toast.makeText(MeLeaveActivity.this, uploadBaseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                            dialog.dismiss();
                            return;
                        }
                        ImageItem it = new ImageItem();
                        it.setSourcePath(imgUrl);
                        it.setImageId(uploadBaseEntity.getData().getImages_files().getFiles_id());
                        OverallData.uploads.add(it);
                        notifyDataChanged();
                        dialog.dismiss();
                    }
                });
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Picks up the approver chosen in the picker. Choosing oneself is rejected: the uid and
        // the static value are cleared and the label goes back to the select text.
        uid = OverallData.uid;
        name = OverallData.name;

        if (!TextUtils.isEmpty(uid)) {
            if (uid.equals(bean.getUid())) {
                uid = "";
                OverallData.uid = null;
                Toast.makeText(this, R.string.no_uid_me, Toast.LENGTH_SHORT).show();
                select_name.setText(R.string.select);
            } else {
                // The label changes only when a name came back; otherwise it keeps its previous
                // text.
                if (!TextUtils.isEmpty(name)) {
                    select_name.setText(name);
                }
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request 0 takes the single path in IntentConstants.PHOTO_URL, only on RESULT_OK and
        // while fewer than four photos are listed. Request 111 takes every item of PHOTO_LIST when
        // PHOTO_FLAG is set.
        switch (requestCode) {
            case 0:
                if (mDataList.size() < 4) {
                    if (resultCode == RESULT_OK && !TextUtils.isEmpty(IntentConstants.PHOTO_URL)) {
                        showDialog("正在上传图片...");
                        ImageItem item = new ImageItem();
                        item.sourcePath = IntentConstants.PHOTO_URL;
                        mDataList.add(item);
                        setPicToView(IntentConstants.PHOTO_URL);
                    }
                }
                break;
            case 111:
                if (IntentConstants.PHOTO_FLAG) {
                    showDialog("正在上传图片...");
                    // Photos join the grid before their uploads answer; one dialog covers the
                    // whole batch and the first reply closes it.
                    mDataList.addAll(IntentConstants.PHOTO_LIST);
                    for (int i=0;i<IntentConstants.PHOTO_LIST.size();i++) {
                        setPicToView(IntentConstants.PHOTO_LIST.get(i).sourcePath);
                    }
                    // Clearing the flag keeps the same batch from being uploaded again on a later
                    // result.
                    IntentConstants.PHOTO_FLAG = false;
                }
                break;

        }
    }

    private void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void confirm(List<CustomDate> listData) {

        // With one date, the span runs from that day's start half to its end half: morning to
        // afternoon counts as 1, otherwise 0.5. With two dates, the day count already held in
        // OverallData.day_count is kept. Any other selection resets to 1 day today, 9:00 to 17:30.
        if (listData.size() == 1) {
            LEAVE_START_TIME = listData.get(0).toString() + " "+time_one();
            LEAVE_END_TIME = listData.get(0).toString() + " "+ time_two();
            // start_half 0 with end_half 1 gives 1.0; start_half 1 with end_half 1, or 0 with 0,
            // gives 0.5.
            OverallData.day_count = OverallData.start_half == 0 && OverallData.end_half == 1 ? 1.0 : 0.5;
            count_day.setText("统计 :" + OverallData.day_count + "天");
            start_time.setText("起 : " + listData.get(0).toString() + " "+start_sx());
            end_time.setText("止 : " + listData.get(0).toString() + " "+end_sx());

        } else if (listData.size() == 2) {
            LEAVE_START_TIME = listData.get(0).toString() + " "+time_one();
            LEAVE_END_TIME = listData.get(1).toString() + " "+time_two();
            count_day.setText("统计 : " + OverallData.day_count + "天");
            start_time.setText("起 : " + listData.get(0).toString() + " "+start_sx());
            end_time.setText("止 : " + listData.get(1).toString() + " "+end_sx());
        } else {
            // The fallback is today 9:00 to 17:30, counted as a whole day.
            LEAVE_START_TIME = TimeHelp.getSystemDate()+" 9:00:00";
            LEAVE_END_TIME = TimeHelp.getSystemDate()+" 17:30:00";
            OverallData.day_count=1.0;
            count_day.setText("统计 : " + OverallData.day_count + "天");
            start_time.setText("起 : 今天");
            end_time.setText("止 : 今天");
        }

    }

    /**
     * start_half 0 labels the start as morning and 1 as afternoon. Any other value gives no label.
     */
    public String start_sx() {
        String one = "";
        if (OverallData.start_half == 0) {
            one = "上午";
        } else if (OverallData.start_half == 1) {
            one = "下午";
        }
        return one;
    }

    /**
     * Mirrors start_sx for end_half: 0 labels the end as morning, 1 as afternoon, any other value
     * gives no label.
     */
    public String end_sx() {
        String two = "";
        if (OverallData.end_half == 0) {
            two = "上午";
        } else if (OverallData.end_half == 1) {
            two = "下午";
        }
        return two;
    }

    /**
     * start_half 0 starts at 9:00:00 and 1 at 13:00:00. Any other value gives an empty time.
     */
    public String time_one(){
        String time1 = "";
        if (OverallData.start_half == 0) {
            time1 = "9:00:00";
        } else if (OverallData.start_half == 1) {
            time1 = "13:00:00";
        }
        return time1;
    }

    /**
     * end_half 0 ends at 12:00:00 and 1 at 17:30:00. Any other value gives an empty time.
     */
    public String time_two(){
        String time2 = "";
        if (OverallData.end_half == 0) {
            time2 = "12:00:00";
        } else if (OverallData.end_half == 1) {
            time2 = "17:30:00";
        }
        return time2;
    }

}
