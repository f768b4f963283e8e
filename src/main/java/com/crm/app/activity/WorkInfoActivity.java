/*
 * Lets a user write a daily, weekly or monthly work report, attach photos and post it to
 * Api.VISIT_ADD. Photos come from the camera (request 0) or a multi-picker (request 111). They are
 * added to mDataList, which CameraAdapter shows, and each is uploaded at once through
 * setPicToView. Each successful upload appends an ImageItem holding the server's file id to the
 * static OverallData.uploads. On submit, changeJson turns those ids into a JSON array, which is
 * Base64-encoded and sent with the text and the status chosen in the radio group. rc clears the
 * shared upload list and binds the adapter at start, and a successful post clears the shared photo
 * state and closes the screen.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.CameraAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.Upload;
import com.crm.app.utils.Camera;
import com.crm.app.utils.TimeHelp;
import com.crm.app.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WorkInfoActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, RadioGroup.OnCheckedChangeListener {
    /**
     * Photos shown in the grid, in the order they were added. The same list object is handed to
     * CameraAdapter, so changes appear once notifyDataChanged runs, and its size is compared with
     * OverallData.uploads to tell when every upload has finished.
     */
    private List<ImageItem> mDataList = new ArrayList<>();
    private RecyclerView work_info_rc;
    private TextView work_time;
    private RadioGroup log_type;
    private RadioButton work_radio;
    private EditText work_info;
    private LinearLayout back;
    private Button work_submit;
    private TextView cancel, head_title,my_workReport;
    private CameraAdapter cameraAdapter;
    /**
     * Signed-in user's sign and uid, sent with every photo upload and with the report itself.
     */
    private CryptonyBean cb;
    /**
     * Most recent progress dialog: startDialog replaces it, and every network callback dismisses
     * whichever dialog it points to at that moment.
     */
    private ProgressDialog dialog;
    private String nickName = "";

    @Override
    protected void initView(Bundle savedInstanceState) {
        cb = GlobalApplication.getInstance().getPerson(this);
        //获取用户的昵称
        nickName = ((HXSDKHelperModer) HXSDKHelper.getInstance()).getUserDetails().getNickname();
        work_info_rc = (RecyclerView) findViewById(R.id.work_info_rc);
        work_time = (TextView) findViewById(R.id.work_time);
        log_type = (RadioGroup) findViewById(R.id.log_type);
        work_radio = (RadioButton) findViewById(R.id.work_radio);
        // Checked before the listener is attached below, so onCheckedChanged does not run here and
        // status keeps its initial "1", matching this daily button.
        work_radio.setChecked(true);
        work_info = (EditText) findViewById(R.id.work_info);
        back = (LinearLayout) findViewById(R.id.back);
        work_submit = (Button) findViewById(R.id.work_submit);
        my_workReport=(TextView)findViewById(R.id.my_workReport);
        head_title = (TextView) findViewById(R.id.head_title);
        cancel = (TextView) findViewById(R.id.cancel);
        head_title.setText(R.string.work_say);
        cancel.setText(R.string.back);
        // Starts the body with a fixed heading line, which is sent as part of content unless the
        // user deletes it.
        work_info.setText("巡店内容纪要:\n");
        log_type.setOnCheckedChangeListener(this);
        work_info.setOnClickListener(this);
        // The touch listener lets the multi-line field scroll its own text inside a scrolling
        // parent.
        work_info.setOnTouchListener(this);
        cancel.setOnClickListener(this);
        back.setOnClickListener(this);
        work_submit.setOnClickListener(this);
        // Needs work_info_rc found first, since it binds the adapter and layout manager to that
        // view.
        rc();
    }

    @Override
    public void initData() {
        super.initData();
        my_workReport.setText(nickName+"的工作日报");
        String day=""+TimeHelp.getDay();
        // Pads the day to two digits: 7 becomes "07", while the month is shown unpadded, so a
        // month of 3 stays "3".
        if(TimeHelp.getDay()<10){
            day="0"+TimeHelp.getDay();
        }
        work_time.setText(TimeHelp.getYear() + "年" + TimeHelp.getMonth() + "月" + day + "日");
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_work_info;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.work_info:
                work_info.setCursorVisible(true);
                break;
            case R.id.work_submit:
                // Only photos whose upload succeeded are in OverallData.uploads, so a photo still
                // uploading is left out of the report; one that failed is taken off the grid.
                SubmitData(changeJson(OverallData.uploads));
                break;
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    public void onCheckedChanged(RadioGroup radioGroup, int arg0) {
        // Reads the label of the checked button and maps it to status: 日报 gives "1", 周报 "2" and 月报
        // "3", while any other label leaves status as it was. The header is rewritten with the
        // same label, e.g. 周报 gives the nickname followed by 的工作周报.
        int radioButtonId = radioGroup.getCheckedRadioButtonId();
        RadioButton rb = (RadioButton) WorkInfoActivity.this.findViewById(radioButtonId);
        String st=""+rb.getText();
            my_workReport.setText(nickName+"的工作"+st);
        if("日报".equals(st)){
            status="1";
        }else if ("周报".equals(st)){
            status="2";
        }else if ("月报".equals(st)){
            status="3";
        }
    }
    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Stops the parent from intercepting this gesture so the text field can scroll its
        // content; returning false lets the field still handle the touch as usual.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    public void rc() {
        // Clears the static upload list, which the sign-in screen also fills, so ids left from an
        // earlier screen are not sent with this report.
        mDataList.clear();
        OverallData.uploads.clear();
        cameraAdapter = new CameraAdapter(WorkInfoActivity.this, mDataList, R.string.work_say);
        work_info_rc.setAdapter(cameraAdapter);
        work_info_rc.setLayoutManager(new GridLayoutManager(this, 4));
    }

    public void startDialog(String name) {
        // Can be closed by touching outside, so the user can dismiss it while callbacks are still
        // pending.
        dialog = ProgressDialog.show(WorkInfoActivity.this, "", name);
        dialog.setCanceledOnTouchOutside(true);
    }

    /**
     * 提交数据信息
     * @param images_files 图片的拼接字段
     */
    private void SubmitData(String images_files) {
        startDialog("正在提交...");
        Map<String, String> params = new HashMap<>();
        params.put("sign", cb.getSign());
        params.put("uid", cb.getUid());
        // type "3" marks the post as a work report; the sign-in screen posts to the same endpoint
        // with type "0".
        params.put("type", "3");
        params.put("content", work_info.getText().toString());
        params.put("status", status);
        // The id array from changeJson is sent Base64-encoded; with no finished uploads this is
        // the encoding of "[]".
        params.put("images_files", android.util.Base64.encodeToString(images_files.getBytes(), android.util.Base64.DEFAULT));
        new OkHttpRequest.Builder().url(Api.VISIT_ADD).params(params).post(new ResultCallback<String>() {
            @Override
            public void onError(Request request, Exception e) {
                // On a network failure the text and photos stay on screen, so the user can submit
                // again.
                Toast.makeText(WorkInfoActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(String data) {
                // A refused report shows the server's message and stays on screen with its photos.
                if (!UIUtils.isConnect(data)) {
                    Toast.makeText(WorkInfoActivity.this, UIUtils.errorMsg(data), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                // Clears the grid, the static picker list and the shared upload ids so the next
                // photo screen starts empty, then sets OverallData.refresh before finishing.
                mDataList.clear();
                IntentConstants.PHOTO_LIST.clear();
                OverallData.uploads.clear();
                dialog.dismiss();
                OverallData.refresh = true;
                finish();
            }
        });
    }

    /**
     * Report kind sent as status. It starts at "1" to match the preselected daily button and is
     * changed only by onCheckedChanged.
     */
    String status = "1";
    /**
     * Builds the array by hand. For example, ids 12 and 34 give
     * [{"files_id":"12"},{"files_id":"34"}], and an empty list gives "[]". Entries follow list
     * order, which is upload completion order.
     */
    public String changeJson(List<ImageItem> uploads) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < uploads.size(); i++) {
            if (i > 0) sb.append(",");
            sb.append("{");
            sb.append('\"').append("files_id").append('\"').append(":").append('\"').append(uploads.get(i).getImageId()).append('\"');
            sb.append("}");
        }
        sb.append("]");
        return sb.toString();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // A single path arrives in IntentConstants.PHOTO_URL and is added only while fewer
                // than 4 items are shown.
                if (mDataList.size() < 4 && resultCode == RESULT_OK && !TextUtils.isEmpty(IntentConstants.PHOTO_URL)) {
                    // The dialog opens and the item is added here, but the grid is redrawn only
                    // when the upload callback calls notifyDataChanged.
                    startDialog("正在上传图片...");
                    ImageItem item = new ImageItem();
                    item.sourcePath = IntentConstants.PHOTO_URL;
                    mDataList.add(item);
                    setPicToView(IntentConstants.PHOTO_URL);
                }
                break;
            case 111:
                if (IntentConstants.PHOTO_FLAG) {
                    startDialog("正在上传图片...");
                    // The batch is read from IntentConstants rather than from the returned Intent,
                    // and all of it is shown at once.
                    mDataList.addAll(IntentConstants.PHOTO_LIST);
                    // All uploads in the batch share one dialog, and it closes once every shown
                    // photo has its id or is taken off.
                    for (int i = 0; i < IntentConstants.PHOTO_LIST.size(); i++) {
                        setPicToView(IntentConstants.PHOTO_LIST.get(i).sourcePath);
                    }
                    // Clearing the flag stops the same batch from being added again by a later 111
                    // result that has no new pick.
                    IntentConstants.PHOTO_FLAG=false;
                }
                break;
        }
    }

    /**
     * Uploads a reduced copy of the image. On success it records the returned id, so entries reach
     * OverallData.uploads in completion order, not pick order; on failure the photo leaves the grid.
     */
    private void setPicToView(final String imgUrl) {
        // The file actually sent comes from Camera.getSmallBitmap, not the file at imgUrl as it
        // stands.
        File file = Camera.getSmallBitmap(imgUrl);
        Map<String, String> params = new HashMap<>();
        params.put("sign", cb.getSign());
        params.put("uid", cb.getUid());
        new OkHttpRequest.Builder().url(Api.UPLOAD).params(params).files(new Pair<>("images_files", file)).upload(new ResultCallback<BaseEntity<Upload>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Removes only the first grid item with this path, so if the same path was added
                // twice, one copy stays.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (imgUrl.equals(mDataList.get(i).getSourcePath())) {
                        mDataList.remove(i);
                        break;
                    }
                }
                notifyDataChanged();
                Toast.makeText(WorkInfoActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                // Example: 3 photos are shown and 2 are already uploaded; the third fails, the
                // grid drops to 2, the counts match and the dialog closes.
                if (OverallData.uploads.size() == mDataList.size()) dialog.dismiss();
            }
            @Override
            public void onResponse(BaseEntity<Upload> uploadBaseEntity) {
                // An error reply carries no file id: its message is shown and nothing is kept.
                if (uploadBaseEntity.getData() == null) {
                    Toast.makeText(WorkInfoActivity.this, uploadBaseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    // Closes the shared dialog even if other uploads in the same batch are still
                    // running.
                    dialog.dismiss();
                    return;
                }
                ImageItem it = new ImageItem();
                // Only this server-side file id is sent later by changeJson; the source path is
                // kept to tie it to the grid item.
                it.setImageId(uploadBaseEntity.getData().getImages_files().getFiles_id());
                it.setSourcePath(imgUrl);
                OverallData.uploads.add(it);
                notifyDataChanged();
                if (OverallData.uploads.size() == mDataList.size()) dialog.dismiss();
            }
        });
    }
    private void notifyDataChanged() {
        cameraAdapter.notifyDataSetChanged();
    }
}
