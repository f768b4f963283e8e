/*
 * Records an outside sign-in: a place name and address, optional photos and a remark, posted to
 * Api.VISIT_ADD with type and status "0". The starting Intent supplies the place text (Sname,
 * Saddress), plus the city and coordinates that seed the map picker opened for request 147, whose
 * result replaces the place text. Photos take the same path as on the work report screen: each is
 * shown in mDataList and uploaded at once to Api.VISIT_UPLOAD, and each returned file id is added
 * to the static OverallData.uploads, which is what submission sends. rc clears that shared list at
 * start, and a successful post clears it again, sets OverallData.issign and closes the screen.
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
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.services.core.LatLonPoint;
import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.CameraAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.Upload;
import com.crm.app.utils.Camera;
import com.crm.app.utils.UIUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WorkOutSideActivity extends BaseActivity implements View.OnClickListener {
    /**
     * City and coordinates from the starting Intent, passed on to MapActivity when the user picks
     * a new place.
     */
    private String city;
    private int r_id;
    private LatLonPoint lp;
    private TextView addressdetails, addressname;
    private RecyclerView add_photo;
    private CameraAdapter cameraAdapter;
    private RelativeLayout rl_selet_address;
    private EditText remark;
    private Button but_ok;
    /**
     * Photos shown in the grid. The adapter holds this same list, and its size compared with
     * OverallData.uploads tells when all uploads are done.
     */
    private List<ImageItem> mDataList = new ArrayList<>();
    /**
     * Replaced by each new progress dialog; callbacks dismiss whichever dialog it points to when
     * they run.
     */
    private ProgressDialog dialog;

    @Override
    protected void onResume() {
        // onActivityResult runs before onResume, so this also redraws a batch added for request
        // 111, which does not notify by itself.
        super.onResume();
        notifyDataChanged();
    }

    @Override
    public void initData() {
        super.initData();
        addressname.setText(getIntent().getStringExtra("Sname"));
        addressdetails.setText(getIntent().getStringExtra("Saddress"));
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        city = getIntent().getStringExtra("city");
        // A missing coordinate defaults to 0.
        lp = new LatLonPoint(getIntent().getDoubleExtra("Latitude", 0),
                getIntent().getDoubleExtra("Longitude", 0));
        TextView title = (TextView) getView(R.id.head_title);
        title.setText(R.string.outsign);
        LinearLayout back = (LinearLayout) getView(R.id.back);
        back.setOnClickListener(this);
        remark = (EditText) getView(R.id.remark);
        addressdetails = (TextView) getView(R.id.addressdetails);
        addressname = (TextView) getView(R.id.addressname);
        add_photo = (RecyclerView) getView(R.id.add_photo);
        rl_selet_address = (RelativeLayout) getView(R.id.rl_selet_address);
        rl_selet_address.setOnClickListener(this);
        but_ok = (Button) getView(R.id.but_ok);
        but_ok.setOnClickListener(this);
        rc();
    }

    public void rc() {
        mDataList.clear();
        OverallData.uploads.clear();
        r_id = R.string.outsign;
        cameraAdapter = new CameraAdapter(WorkOutSideActivity.this, mDataList, r_id);
        add_photo.setAdapter(cameraAdapter);
        add_photo.setLayoutManager(new GridLayoutManager(this, 4));
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_workoutside;
    }

    private void notifyDataChanged() {
        cameraAdapter.notifyDataSetChanged();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // The size is checked before adding, so with 3 photos shown a fourth is accepted,
                // and with 4 shown the result is dropped.
                if (mDataList.size() < 4 && resultCode == RESULT_OK && !TextUtils.isEmpty(IntentConstants.PHOTO_URL)) {
                    ImageItem item = new ImageItem();
                    item.sourcePath = IntentConstants.PHOTO_URL;
                    mDataList.add(item);
                    // Here the new photo is shown before its upload starts, and it stays shown
                    // unless that upload fails.
                    notifyDataChanged();
                    dialog = ProgressDialog.show(this, "", "正在上传图片...");
                    dialog.setCanceledOnTouchOutside(true);
                    upload(IntentConstants.PHOTO_URL);
                }
                break;
            case 111:
                if (IntentConstants.PHOTO_FLAG) {
                    mDataList.addAll(IntentConstants.PHOTO_LIST);
                    // The flag is cleared before the uploads start, so a later 111 result without
                    // a new pick adds nothing.
                    IntentConstants.PHOTO_FLAG = false;
                    dialog = ProgressDialog.show(this, "", "正在上传图片...");
                    dialog.setCanceledOnTouchOutside(true);
                    for (int i = 0; i < IntentConstants.PHOTO_LIST.size(); i++) {
                        upload(IntentConstants.PHOTO_LIST.get(i).getSourcePath());
                    }
                }
                break;
            case 147:
                // Request 147 is the map picker. The shown place changes only when both name and
                // address come back non-empty, so an empty or cancelled pick keeps the current
                // place.
                if (data != null) {
                    String name = data.getStringExtra("map_name");
                    String address = data.getStringExtra("map_address");
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                        addressname.setText(name);
                        addressdetails.setText(address);
                    }
                }
                break;
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.rl_selet_address:
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("city", city);
                // These are always the coordinates from the starting Intent; picking a place on
                // the map does not update lp.
                intent.putExtra("Latitude", lp.getLatitude());
                intent.putExtra("Longitude", lp.getLongitude());
                startActivityForResult(intent, 147);
                break;
            case R.id.but_ok:
                // Sends only uploads that have finished; a photo still uploading is left out.
                sign_vist_add(changeJson(OverallData.uploads));
                break;
            case R.id.back:
                finish();
                break;
        }
    }

    public void sign_vist_add(String images_files) {
        // Rejects only when no upload has finished and the remark is empty. For example, one photo
        // still uploading and no remark is refused, since changeJson then returns "[]".
        if ("[]".equals(images_files)&&remark.getText().toString().length()==0) {
            Toast.makeText(this, "内容不能为空", Toast.LENGTH_SHORT).show();
        } else {
            dialog = ProgressDialog.show(this, "", "正在提交...");
            dialog.setCanceledOnTouchOutside(true);
            CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(this);
            HashMap<String, String> params = new HashMap<>();
            params.put("sign", crypbean.getSign());
            params.put("uid", crypbean.getUid());
            params.put("type", "0");
            // An empty remark is replaced by the default text 签到.
            String mack = "签到";
            if (remark.getText().toString()!=null&&remark.getText().toString().length()!=0) {
                mack = remark.getText().toString();
            }
            params.put("content", mack);
            params.put("status", "0");
            // name is sent as the four-letter text "null", not as a missing value.
            params.put("name","null");
            // The address sent is whatever the screen shows: the Intent's Saddress, or the last
            // address picked on the map.
            params.put("address", "" + addressdetails.getText().toString());
            params.put("images_files", android.util.Base64.encodeToString(images_files.getBytes(), android.util.Base64.DEFAULT));
            new OkHttpRequest.Builder().url(Api.VISIT_ADD).params(params).tag(this).post(new ResultCallback<String>() {
                @Override
                public void onError(Request request, Exception e) {
                    e.printStackTrace();
                    Toast.makeText(WorkOutSideActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                }
                @Override
                public void onResponse(String data) {
                    // A refused sign-in shows the server's message and stays on screen with its photos.
                    if (!UIUtils.isConnect(data)) {
                        Toast.makeText(WorkOutSideActivity.this, UIUtils.errorMsg(data), Toast.LENGTH_SHORT).show();
                        dialog.dismiss();
                        return;
                    }
                    // Sets the shared sign-in flag before the shared photo state is cleared and
                    // the screen closes.
                    OverallData.issign = true;
                    mDataList.clear();
                    IntentConstants.PHOTO_LIST.clear();
                    OverallData.uploads.clear();
                    dialog.dismiss();
                    finish();
                }
            });

        }
    }

    /**
     * Same format as the report screen: ids 12 and 34 give [{"files_id":"12"},{"files_id":"34"}],
     * and an empty list gives the "[]" that sign_vist_add checks for.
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

    /**
     * Same flow as the report screen but posts to VISIT_UPLOAD. Ids are added to
     * OverallData.uploads in completion order; a photo whose upload fails is taken off the grid.
     */
    public void upload(final String sourcePath) {
        // The file actually sent comes from Camera.getSmallBitmap, not the file at sourcePath as
        // it stands.
        File file = Camera.getSmallBitmap(sourcePath);
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(this);
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        new OkHttpRequest.Builder().url(Api.VISIT_UPLOAD).params(params).files(new Pair<>("images_files", file)).upload(new ResultCallback<BaseEntity<Upload>>() {
            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                // Removes only the first grid item with this path, so a duplicate path keeps one
                // copy.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (sourcePath.equals(mDataList.get(i).getSourcePath())) {
                        mDataList.remove(i);
                        break;
                    }
                }
                notifyDataChanged();
                Toast.makeText(WorkOutSideActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                // Example: 2 photos are shown and 1 is uploaded; the other fails, the grid drops
                // to 1, the counts match and the dialog closes.
                if (OverallData.uploads.size() == mDataList.size()) dialog.dismiss();
            }
            @Override
            public void onResponse(BaseEntity<Upload> response) {
                // An error reply carries no file id: its message is shown and nothing is kept.
                if (response.getData() == null) {
                    Toast.makeText(WorkOutSideActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    // Closes the shared dialog even if other uploads in the batch are still
                    // running.
                    dialog.dismiss();
                    return;
                }
                ImageItem it = new ImageItem();
                // Only this server-side file id is sent by changeJson; the path ties it back to
                // the grid item.
                it.setImageId(response.getData().getImages_files().getFiles_id());
                it.setSourcePath(sourcePath);
                notifyDataChanged();
                OverallData.uploads.add(it);
                // All uploads share one dialog, and it closes once every shown photo has its id.
                if (OverallData.uploads.size() == mDataList.size()) dialog.dismiss();
            }
        });
    }
}
