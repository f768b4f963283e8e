/*
 * Records a client visit and sends it to the server. On start it takes one high-accuracy location
 * fix to fill the time, street and address fields. A client is chosen through ClientListActivity
 * and is read back from OverallData.nickname in onStart or through getName; MapActivity can
 * replace the place. Photos come back under request codes 0 and 111 and are uploaded one at a
 * time, and each success adds its server file id to OverallData.uploads. Submit posts the chosen
 * tab text, the fields and those ids to Api.VISIT_ADD. The static mDataList, OverallData and
 * IntentConstants lists are shared state, and Title must run before rc so the adapter gets r_id.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.util.Pair;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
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
import com.crm.app.interfacs.MerchantListener;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ClientShopActivity extends BaseActivity implements View.OnClickListener, View.OnTouchListener, AMapLocationListener, MerchantListener {
    private RecyclerView cs_rv;
    private LinearLayout back;
    private TextView cancel;
    private CryptonyBean cb;
    private RelativeLayout cs_map, select_client;
    private Button cs_submit;
    private TextView head_title, cs_name;
    /**
     * String resource id passed to CameraAdapter; Title sets it only for type 1, otherwise it
     * stays 0.
     */
    private int r_id;
    private TextView cs_addname, cs_daname, cs_address, cs_time;
    private int index;

    /**
     * The four tab buttons, in btnId order; selectId is the index of the selected one and starts
     * at 0 to match btns[0] being selected in initView.
     */
    private Button[] btns = new Button[4];
    private int[] btnId = new int[]{R.id.app_load, R.id.info_update, R.id.down_order, R.id.inspect};
    private int selectId;

    private CameraAdapter adapter;////适配器
    /**
     * Static grid data holding every shown photo, including ones still uploading; its size is
     * compared with OverallData.uploads to decide when the upload dialog closes.
     */
    public static List<ImageItem> mDataList = new ArrayList<ImageItem>();//最主要是这个数据

    /**
     * Filled by the last successful location fix and passed to MapActivity; they stay empty and
     * 0.0 if no fix arrives.
     */
    private String city = "";
    private Double Latitude = 0.00, Longitude = 0.00;
    private String map_adddress = "", map_name = "";
    //声明AMapLocationClient类对象
    public AMapLocationClient mLocationClient = null;
    //声明mLocationOption对象
    public AMapLocationClientOption mLocationOption = null;

    /**
     * Only one dialog is referenced: each startDialog call replaces it, so later dismiss calls act
     * on the newest dialog.
     */
    private ProgressDialog dialog;

    /**
     * Sent as "content"; the default matches the first tab, and onTabClicked replaces it with the
     * clicked button's text.
     */
    private String selectStr = "APP下载";//当前选中的标签文字

    @Override
    protected int initcontentView() {
        return R.layout.activity_client;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        // onStart copies OverallData.nickname into cs_name, so clearing it here opens the screen
        // with no client chosen.
        OverallData.nickname = "";
        cb = GlobalApplication.getInstance().getPerson(this);
        cs_rv = (RecyclerView) getView(R.id.cs_rv);
        back = (LinearLayout) getView(R.id.back);
        cs_map = (RelativeLayout) getView(R.id.cs_map);
        select_client = (RelativeLayout) getView(R.id.select_client);
        cs_submit = (Button) getView(R.id.cs_submit);
        head_title = (TextView) getView(R.id.head_title);
        cancel = (TextView) getView(R.id.cancel);

        cs_addname = (TextView) getView(R.id.cs_addname);
        cs_daname = (TextView) getView(R.id.cs_daname);
        cs_address = (TextView) getView(R.id.cs_address);
        cs_time = (TextView) getView(R.id.cs_time);
        cs_name = (TextView) getView(R.id.cs_name);
        for (int i = 0; i < btnId.length; i++) {
            btns[i] = (Button) getView(btnId[i]);
        }
        btns[0].setSelected(true);

        // The dialog is shown before location starts; the handler dismisses it once a callback has
        // filled cs_time.
        startDialog("正在获取当前位置信息...");
        mLocationClient = new AMapLocationClient(getApplicationContext());
        mLocationClient.setLocationListener(this);
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);//设置定位模式为高精度模式
        mLocationOption.setNeedAddress(true);//返回逆地理地址信息
        mLocationOption.setOnceLocation(true);//单次定位
        mLocationOption.setWifiActiveScan(true);//开启wifi扫描
        mLocationOption.setMockEnable(false);//不允许模拟位置
        mLocationOption.setInterval(5000);//设置定位间隔
        mLocationClient.setLocationOption(mLocationOption);
        mLocationClient.startLocation();
        cancel.setOnClickListener(this);
        cs_map.setOnClickListener(this);
        back.setOnClickListener(this);
        select_client.setOnClickListener(this);
        cs_submit.setOnClickListener(this);
        cs_name.setOnClickListener(this);
        // Must come before rc, because rc hands r_id to the adapter; a missing extra defaults to
        // type 1.
        Title(getIntent().getIntExtra("startIndex", 1));//界面状态
        rc();
    }

    /**
     * Maps the clicked id to 0–3 in btnId order, and an unknown id keeps the old index. For
     * example, clicking down_order while on app_load deselects btns[0], selects btns[2], takes its
     * text and sets selectId to 2.
     */
    public void onTabClicked(View view) {
        switch (view.getId()) {
            case R.id.app_load:
                index = 0;
                break;
            case R.id.info_update
                    :
                index = 1;
                break;
            case R.id.down_order:
                index
                        = 2;
                break;
            case R.id.inspect:
                index

                        = 3;
                break;
        }
        // Deselects before selecting, so clicking the current tab leaves that same button
        // selected.
        btns[selectId].setSelected(false);
        btns[index].setSelected(true)

        ;
        selectStr = btns[index].getText().toString();
        selectId

                =

                index;
    }

    @Override

    protected void onDestroy() {
        super.onDestroy()
        ;
        // Stops and releases the location client; the null check lets this run even if the client
        // was already cleared.
        if (null != mLocationClient) {
            mLocationClient.stopLocation();
            mLocationClient.onDestroy();
            mLocationClient = null;
            mLocationOption = null;
        }
    }

    /**
     * Only type 1 sets titles, hints and r_id; any other type changes just the cancel text.
     */
    public void Title(int type) {
        cancel.setText(R.string.back);
        switch (type) {
            case 1:
                head_title.setText(R.string.client_say);
                cs_daname.setText(R.string.client_name);
                cs_name.setHint(R.string.client_select);
                r_id = R.string.client_say;
                break;
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // Runs on first show and again on return from ClientListActivity, so a name stored in
        // OverallData.nickname there appears here.
        cs_name.setText(OverallData.nickname);
    }


    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.select_client
                    ://客户选择

                Intent listIntent = new Intent(this, ClientListActivity.class);
                listIntent.putExtra("form", 1);
                startActivity(listIntent);

                break;
            case R.id.cs_name:
                cs_name.setCursorVisible(true);//再次点击显示光标

                break;
            case R.id.cs_map:////拉取地图
                Intent intent = new Intent(ClientShopActivity.this, MapActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("Latitude", Latitude);
                intent.putExtra("Longitude", Longitude);
                // Request code 147 is matched in onActivityResult to read map_name and
                // map_address.
                startActivityForResult(intent, 147);
                break;
            case R.id.cs_submit:
                // Only the client name is required; with no uploaded photos the submit still goes
                // out, carrying "[]".
                if (cs_name.getText().toString().length() < 1) {
                    Toast.makeText(this, R.string.No_client, Toast.LENGTH_LONG).show();
                } else {
                    // Builds from OverallData.uploads, so only photos whose upload returned a file
                    // id are included.
                    SubmitData(changeJson(OverallData.uploads));//提交资料
                }
                break;
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Keeps the parent from intercepting this gesture; returning false lets the view's own
        // touch handling continue.
        view.getParent().requestDisallowInterceptTouchEvent(true);
        return false;
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location sends no message, so the dialog stays until it is cancelled by a touch
        // outside.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                amapLocation.getLocationType();
                Latitude = amapLocation.getLatitude();
                Longitude = amapLocation.getLongitude();
                // Formats the fix time as hours and minutes, e.g. 14:05.
                SimpleDateFormat df = new SimpleDateFormat("HH:mm");//设置日期格式
                Date date = new Date(amapLocation.getTime());
                city = amapLocation.getCity();//获取城市
                OverallData.map_time = df.format(date);
                cs_time.setText(OverallData.map_time);
                // Street and number are joined with no separator; this text is later sent as
                // shop_name.
                cs_addname.setText(amapLocation.getStreet() + amapLocation.getStreetNum());
                cs_address.setText(amapLocation.getAddress());

            } else {
                //定位失败
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
            }
            // Sent after failures too, but the handler only dismisses once cs_time has text, which
            // a failed first fix never sets.
            handler.sendEmptyMessage(0);//发送消息
        }
    }

    /**
     * Created on the main thread, so handleMessage runs there and may touch views.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (dialog != null && cs_time.getText().toString().length() > 0) {
                dialog.dismiss();
            }
        }
    };

    public void rc() {
        // Clears the shared static lists first so photos from an earlier instance neither show up
        // in the new adapter nor go out with this visit.
        mDataList.clear();
        OverallData.uploads.clear();
        // r_id must already be set by Title at this point.
        adapter = new CameraAdapter(this, mDataList, r_id);//创建适配器对象
        cs_rv.setAdapter(adapter);//给RecyclerView添加适配器
        // Shows four columns, matching the four-photo limit applied for request code 0.
        cs_rv.setLayoutManager(new GridLayoutManager(this, 4));//给RecyclerView设置布局管理器
        cs_rv.setItemAnimator(new DefaultItemAnimator());//给RecyclerView设置动画
    }

    List<String> uploads = new ArrayList<>();

    ////提交资料网络请求
    private void SubmitData(String images_files) {
        startDialog("正在提交...");
        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", cb.getSign());
        params.put("uid", cb.getUid());
        params.put("type", "1");
        params.put("content", selectStr);
        params.put("name", cs_name.getText().toString());
        params.put("address", cs_address.getText().toString());
        params.put("shop_name", cs_addname.getText().toString());
        params.put("images_files", Base64.encodeToString(images_files.getBytes(), Base64.DEFAULT));
        new OkHttpRequest.Builder().url(Api.VISIT_ADD).params(params).post(new ResultCallback<BaseEntity<Object>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Only the dialog is closed here; the photos and fields stay, so the user can
                // submit again.
                Toast.makeText(ClientShopActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                dialog.dismiss();
            }

            @Override
            public void onResponse(BaseEntity<Object> response) {
                // A refused visit shows the server's message and stays on screen with its photos.
                if (!"200".equals(response.getStatus())) {
                    Toast.makeText(ClientShopActivity.this, response.getMsg(), Toast.LENGTH_SHORT).show();
                    dialog.dismiss();
                    return;
                }
                // After success the shared photo lists are emptied, OverallData.refresh is set to
                // true and the screen closes.
                mDataList.clear();
                IntentConstants.PHOTO_LIST.clear();
                OverallData.uploads.clear();
                dialog.dismiss();
                OverallData.refresh = true;
                ClientShopActivity.this.finish();
            }
        });
    }

    /**
     * Builds the JSON by hand, and ids are inserted without escaping. For example, ids a1 and b2
     * give [{"files_id":"a1"},{"files_id":"b2"}], and an empty list gives [].
     */
    public String changeJson(List<ImageItem> uploads) {
        StringBuffer sb = new StringBuffer();
        sb.append("[");
        for (int i = 0; i < uploads.size(); i++) {
            if (i > 0)
                sb.append(",");
            sb.append("{");
            sb.append('"').append("files_id").
                    append('"').append(":").append('"').
                    append(uploads.get(i).getImageId()).append('"');
            sb.append("}");

        }
        sb.append("]");
        return sb.toString();
    }

    //这传的是路径
    private void setPicToView(final String imgUrl) {

        // The path is used as given; no existence check is made before upload.
        File file = new File(imgUrl);

        Map<String, String> params = new HashMap<String, String>();
        params.put("sign", cb.getSign());
        params.put("uid", cb.getUid());

        // Uploads one file. The server's files_id is kept together with its local path for the
        // later submit; a photo whose upload fails is taken off the grid.
        new OkHttpRequest.Builder().url(Api.UPLOAD).params(params).files(new Pair<String, File>("images_files", file)).upload(new ResultCallback<BaseEntity<Upload>>() {
            @Override
            public void onError(Request request, Exception e) {
                // Removes only the first grid item with the same path, then refreshes the grid.
                for (int i = 0; i < mDataList.size(); i++) {
                    if (imgUrl.equals(mDataList.get(i).getSourcePath())) {
                        mDataList.remove(i);
                        break;
                    }
                }
                notifyDataChanged();
                Toast.makeText(ClientShopActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                // Counts are compared after the removal. For example, with 3 photos where 2
                // succeed and 1 fails, both sizes are 2 and the dialog closes.
                if (OverallData.uploads.size() == mDataList.size()) dialog.dismiss();
            }

            @Override
            public void onResponse(BaseEntity<Upload> uploadBaseEntity) {
                // An error reply carries no file id: its message is shown and nothing is kept.
                if (uploadBaseEntity.getData() == null) {
                    Toast.makeText(ClientShopActivity.this, uploadBaseEntity.getMsg(), Toast.LENGTH_SHORT).show();
                    // The dialog closes even if other uploads are pending; this photo stays on the
                    // grid without an entry in uploads, so it is not submitted.
                    dialog.dismiss();
                    return;
                }
                ImageItem imageItem = new ImageItem();
                imageItem.setSourcePath(imgUrl);
                // The id is read from the nested images_files object of the reply data.
                imageItem.setImageId(uploadBaseEntity.getData().getImages_files().getFiles_id());
                OverallData.uploads.add(imageItem);
                notifyDataChanged();
                // All uploads share one dialog, and it closes once every shown photo has its id.
                if (OverallData.uploads.size() == mDataList.size()) dialog.dismiss();
            }
        });
    }

    /**
     * Each call makes a new dialog, which the user can also cancel by touching outside it.
     */
    public void startDialog(String content) {
        dialog = ProgressDialog.show(ClientShopActivity.this, "", content);
        dialog.setCanceledOnTouchOutside(true);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            case 0:
                // A single photo path is accepted only while fewer than four are shown and the
                // path is non-empty.
                if (mDataList.size() < 4 && resultCode == RESULT_OK && !TextUtils.isEmpty(IntentConstants.PHOTO_URL)) {
                    startDialog("正在上传图片...");
                    ImageItem item = new ImageItem();
                    item.sourcePath = IntentConstants.PHOTO_URL;
                    // Added to the grid before its upload starts, so the count comparison in the
                    // upload callbacks waits for it.
                    mDataList.add(item);
                    setPicToView(IntentConstants.PHOTO_URL);
                }
                break;
            case 111:
                // PHOTO_FLAG guards against adding the same list twice; it is reset after the
                // uploads start. No four-photo cap is applied here.
                if (IntentConstants.PHOTO_FLAG == true) {
                    startDialog("正在上传图片...");
                    // Every picked item is shown at once, then each is uploaded separately through
                    // the one shared dialog.
                    mDataList.addAll(IntentConstants.PHOTO_LIST);
                    for (int i = 0; i < IntentConstants.PHOTO_LIST.size(); i++) {
                        setPicToView(IntentConstants.PHOTO_LIST.get(i).sourcePath);
                    }
                    IntentConstants.PHOTO_FLAG = false;
                }
                break;
            case 147:
                // data is null when MapActivity returns without a result; both the name and the
                // address must be non-empty to replace the fields.
                if (data != null) {
                    String name = data.getStringExtra("map_name");
                    String address = data.getStringExtra("map_address");
                    System.out.println(name);
                    System.out.println(address);
                    if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(address)) {
                        cs_addname.setText(name);
                        cs_address.setText(address);
                    }
                }
                break;
        }
    }

    private void notifyDataChanged() {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void getName(String shop_name) {
        cs_name.setText(shop_name);//获取的名字
    }
}
