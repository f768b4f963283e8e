/*
 * Shows a client form in two modes, chosen by the boolean "flag" extra: with flag true it adds a
 * client, and with flag false it loads an existing client by the "customer_uid" extra and locks
 * the form. In add mode, initData starts a one-shot AMap location fix, and onLocationChanged then
 * opens MapActivity with the city and coordinates. onActivityResult copies an address returned
 * with map_address into the address field, and it also stores the region row picked in
 * ChooseLocationActivity. HttpAddClient refuses to post until that row is set. The status that is
 * shown and sent is the state field, which is written only through chooseState.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.services.core.LatLonPoint;
import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.ClientDetailsBean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.locationdetailed;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.TextUtil;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class UpdateClientele extends BaseActivity implements View.OnClickListener, AMapLocationListener {
    private EditText clientelename, writelocation, comment, phone, shopName;
    private LinearLayout back, choose_address, stateokliner;
    /**
     * Request code for the region chooser; onActivityResult matches it only when the result is
     * RESULT_OK.
     */
    private static final int REQUEST_CHOOSE_LOCATION = 4;
    private TextView head_title;
    private AMapLocationClientOption mLocationOption = null;
    private AMapLocationClient mLocationClient = null;
    private TextView stateNo, stateText, locationdetailed;
    private ImageView statecheck;
    /**
     * Client status sent as "status" on save. It is 0 or 1 and is written only by chooseState,
     * which also restyles the status views.
     */
    private int state = 0;
    private ProgressDialog waitDialog;
    private int type;
    private LinearLayout ll_right;
    private TextView function;
        private String city1 = "上海";
    private String Latitude = "0";
    private String Longitude = "0";
    /**
     * city, ZoneBean and rowBean start with defaults and are replaced by the extras returned from
     * ChooseLocationActivity. Because rowBean starts empty, a save is blocked until a region row
     * has been picked.
     */
    private String city = "上海";
    private String ZoneBean = "长宁区";
    private String rowBean = "";
    private LatLonPoint latlop;
    @Override
    protected void initView(Bundle savedInstanceState) {
        clientelename = (EditText) getView(R.id.clientelename);
        writelocation = (EditText) getView(R.id.writelocation);
        choose_address = (LinearLayout) getView(R.id.choose_address);
        locationdetailed = (TextView) getView(R.id.locationdetailed);
        stateokliner = (LinearLayout) getView(R.id.stateokliner);
        statecheck = (ImageView) getView(R.id.statecheck);
        comment = (EditText) getView(R.id.comment);
        phone = (EditText) getView(R.id.phone);
        stateText = (TextView) getView(R.id.stateText);
        stateNo = (TextView) getView(R.id.stateNo);
        shopName = (EditText) getView(R.id.shopName);
        back = (LinearLayout) getView(R.id.back);
        //初始化定位
        mLocationClient = new AMapLocationClient(getApplicationContext());
         ll_right = (LinearLayout) getView(R.id.ll_right);
        function=(TextView)getView(R.id.function);
        // The save label is made visible here, then hidden again by isTitle when the screen opens
        // in view mode.
        function.setVisibility(View.VISIBLE);
        function.setText("保存");
        //设置定位回调监听
        mLocationClient.setLocationListener(this);

        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Tapping the right header area runs validation and the add request in HttpAddClient.
        ll_right.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                HttpAddClient();
            }
        });
        head_title = (TextView) getView(R.id.head_title);
        head_title.setText("客户详情");
        choose_address.setOnClickListener(this);
        // Starts at status 0 so the status views have a defined look before any client data
        // arrives.
        chooseState(0);
    }

    @Override
    public void initData() {
       // flag true means adding a new client. The default false means viewing the client named by
       // customer_uid, which is only read in that case.
       boolean flag=getIntent().getBooleanExtra("flag",false);
        String  customer_uid=getIntent().getStringExtra("customer_uid");
        HttpClientele(flag,customer_uid);
        // Adding a client starts from a location fix, which opens MapActivity to pick the address.
        if (flag) {
            waitDialog = DialogHelp.getWaitDialog(UpdateClientele.this, "正在获取当前地址。。。。");
            waitDialog.show();
            startlocation();
        }
        // IsUIClick and isTitle read the same flag, so view mode both locks the inputs and hides
        // the save label.
        IsUIClick(flag);

        isTitle(flag);
    }
    /**
     * Shows the save label only in add mode. INVISIBLE rather than GONE keeps the header's layout
     * space unchanged.
     */
    public void isTitle(boolean flag) {
        if (flag) {
            function.setVisibility(View.VISIBLE);
        } else {
            function.setVisibility(View.INVISIBLE);

        }
    }

    /**
     * Checks the inputs in a fixed order and stops at the first failure with a toast: client name,
     * shop name, address, phone present, phone format via TextUtil.isMobileNO, then a picked
     * region row. Only when all pass does it show the wait dialog and post to Api.CUSTOMER_ADD. A
     * "200" status returns RESULT_OK to the caller and closes the screen; any other status shows
     * the server message.
     */
    public void HttpAddClient() {
        if (TextUtils.isEmpty(clientelename.getText().toString())) {
            ToastUtils.showToast(UpdateClientele.this,"请填写客户名称");
            return;
        }else  if (TextUtils.isEmpty(shopName.getText().toString())) {
            ToastUtils.showToast(UpdateClientele.this,"请填写店铺名称");
            return;
        }else  if (TextUtils.isEmpty(writelocation.getText().toString())) {
            ToastUtils.showToast(UpdateClientele.this,"请填写地址");
            return;
        }else  if (TextUtils.isEmpty(phone.getText().toString())) {
            ToastUtils.showToast(UpdateClientele.this,"请填写手机号");
            return;
        }
        else if(!TextUtil.isMobileNO(phone.getText().toString())){
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
            return;
        }else if(rowBean.length()==0||rowBean.equals("")){
            Toast.makeText(this, "请选择地址", Toast.LENGTH_SHORT).show();
            return;
        }
        waitDialog = DialogHelp.getWaitDialog(UpdateClientele.this, "正在获取当前地址。。。。");
        waitDialog.show();
        Map<String, String> Mparams = new HashMap<>();
        CryptonyBean person = GlobalApplication.getInstance().getPerson(this);
        // Region ids come from the location stored in GlobalApplication, not from the city and
        // zone picked on this screen.
        locationdetailed locationdetailed = GlobalApplication.getInstance().getLocationDetailed(this);
        Mparams.put("city_id", locationdetailed.getCity_id());
        Mparams.put("zone_id", locationdetailed.getZone_id());
        Mparams.put("county_id", locationdetailed.getCounty_id());
        Mparams.put("province_id", locationdetailed.getProvince_id());
        // sign and uid from the stored user identify the request; HttpClientele sends the same
        // pair.
        Mparams.put("sign", person.getSign());
        Mparams.put("uid", person.getUid());
        Mparams.put("nickname", clientelename.getText().toString());
        Mparams.put("shop_name", shopName.getText().toString());
        Mparams.put("address", writelocation.getText().toString());
        Mparams.put("phone", phone.getText().toString());
        // Sends the numeric state as text, so state 1 becomes "1".
        Mparams.put("status",state+"");
        // A space is appended, so an empty remark field is sent as a single space.
        Mparams.put("description", comment.getText().toString() + " ");
        Log.d("aaaaa","state="+state);
        new OkHttpRequest.Builder()

                .url(Api.CUSTOMER_ADD)
                .params(Mparams)
                .post(new ResultCallback<Basebean<String>>() {

                    @Override
                    public void onError(Request request, Exception e) {
                        waitDialog.cancel();
                        ToastUtils.showToast(UpdateClientele.this, "网络错误!");
                    }

                    @Override
                    public void onResponse(Basebean<String> data) {
                        // Only the status string "200" counts as success. Any other status shows
                        // the server's message and keeps the form open for correction.
                        if (data.getStatus().equals("200")) {
                            waitDialog.cancel();
                            ToastUtils.showToast(UpdateClientele.this, "添加成功!");
                            Intent intent = new Intent();
                                setResult(RESULT_OK);
                                finish();
                        } else {
                            waitDialog.cancel();
                            ToastUtils.showToast(UpdateClientele.this, data.getMsg());
                        }
                        waitDialog.cancel();
                    }
                });
    }

    /**
     * In add mode it only hides the status row. In view mode it blanks the hints, requests
     * Api.CUSTOMER_ITEM for customer_uid, and fills each field only when the returned value is
     * non-empty, so missing values leave the field blank.
     */
    public void HttpClientele(boolean flag, String customer_uid) {
        if (flag) {
            stateokliner.setVisibility(View.GONE);
        } else {
            clientelename.setHint(" ");
            shopName.setHint(" ");
            writelocation.setHint(" ");
            comment.setHint(" ");
            phone.setHint(" ");
            Map<String, String> Mparams = new HashMap<>();
            CryptonyBean person = GlobalApplication.getInstance().getPerson(this);
            Mparams.put("sign", person.getSign());
            Mparams.put("uid", person.getUid());
            Mparams.put("customer_uid",customer_uid);
            new OkHttpRequest.Builder()

                    .url(Api.CUSTOMER_ITEM)
                    .params(Mparams)
                    .post(new ResultCallback<Basebean<ClientDetailsBean>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils.showToast(UpdateClientele.this, "网络错误!");
                        }

                        @Override
                        public void onResponse(Basebean<ClientDetailsBean> response) {
                            if (response.getStatus().equals("200")) {
                                if (!TextUtils.isEmpty(response.getData().getNickname())) {
                                    clientelename.setText(response.getData().getNickname());

                                }
                                if (!TextUtils.isEmpty(response.getData().getAddress())) {
                                    writelocation.setText(response.getData().getAddress());
                                }
                                if (!TextUtils.isEmpty(response.getData().getDescription())) {
                                    comment.setText(response.getData().getDescription());
                                }
                                if (!TextUtils.isEmpty(response.getData().getPhone())) {
                                    phone.setText(response.getData().getPhone() + "");
                                }
                                if (!TextUtils.isEmpty(response.getData().getShop_name())) {
                                    shopName.setText(response.getData().getShop_name());
                                }
                                // A status of "0" maps to state 0 and any other value maps to
                                // state 1, so chooseState only ever receives those two values.
                                if (response.getData().getStatus().equals("0")){
                                    chooseState(0);
                                }else{
                                    chooseState(1);
                                }
                            } else {
                                ToastUtils.showToast(UpdateClientele.this, response.getMsg());
                            }
                        }
                    });
        }
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_updateclientele;
    }

    /**
     * In view mode, clearing each EditText's key listener stops typing into it, and disabling
     * choose_address stops the region chooser from opening. Add mode leaves everything editable.
     */
    public void IsUIClick(boolean flag) {
        if (!flag) {
            clientelename.setKeyListener(null);
            comment.setKeyListener(null);
            phone.setKeyListener(null);
            shopName.setKeyListener(null);
            stateText.setClickable(false);
            stateNo.setClickable(false);
            choose_address.setEnabled(false);
            writelocation.setKeyListener(null);
        }
    }
    /**
     * Stores the status and restyles the views. State 0 hides the check mark and colours stateNo
     * red; any other value shows the check mark and colours stateText blue.
     */
    public void chooseState(int mstate) {
        state = mstate;
        if (state == 0) {
            statecheck.setVisibility(View.INVISIBLE);
            stateText.setTextColor(getResources().getColor(R.color.huise5));
            stateNo.setTextColor(getResources().getColor(R.color.red1));
        } else {
            statecheck.setVisibility(View.VISIBLE);
            stateText.setTextColor(getResources().getColor(R.color.blue));
            stateNo.setTextColor(getResources().getColor(R.color.huise5));
        }
    }
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.choose_address:
                // The picked city, zone and row come back in onActivityResult under
                // REQUEST_CHOOSE_LOCATION.
                Intent intent = new Intent(this, ChooseLocationActivity.class);
                startActivityForResult(intent, REQUEST_CHOOSE_LOCATION);
                break;
        }
    }

    /**
     * 开启定位
     */
    private void startlocation() {
        //初始化定位参数
        mLocationOption = new AMapLocationClientOption();
        //设置定位模式为高精度模式，Battery_Saving为低功耗模式，Device_Sensors是仅设备模式
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        //设置是否返回地址信息（默认返回地址信息）
        mLocationOption.setNeedAddress(true);
        //设置是否只定位一次,默认为false
        mLocationOption.setOnceLocation(true);
        //设置是否强制刷新WIFI，默认为true，强制刷新。
        mLocationOption.setWifiActiveScan(true);
        //设置是否允许模拟位置,默认为false，不允许模拟位置
        mLocationOption.setMockEnable(false);
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);
        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // A null location is ignored. For a non-null one, error code 0 means a fix was obtained.
        if (amapLocation != null) {
            if (amapLocation.getErrorCode() == 0) {
                //定位成功回调信息，设置相关消息
                amapLocation.getLocationType();//获取当前定位结果来源，如网络定位结果，详见定位类型表
                amapLocation.getAccuracy();//获取精度信息
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                double latitude = amapLocation.getLatitude();//获取纬度
                double longitude = amapLocation.getLongitude();//获取经度
                String city = amapLocation.getCity();//城市信息
                // Stopping here ends the location request before MapActivity opens, so one fix
                // leads to one map screen.
                mLocationClient.stopLocation();
                Intent intent = new Intent(this, MapActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("Latitude", latitude);
                intent.putExtra("Longitude", longitude);
                // onActivityResult does not branch on request code 1. It only acts on a result
                // code of 147 or on RESULT_OK with REQUEST_CHOOSE_LOCATION.
                startActivityForResult(intent, 1);
                waitDialog.dismiss();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息，详见错误码表。
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                // On a failed fix the dialog closes without opening the map, and the address can
                // still be typed by hand.
                waitDialog.dismiss();
            }
        }
    }

    /**
     * 回调
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // With a result code of 147 and an intent, a non-empty map_address is written into the
        // address field.
        if (resultCode == 147) {
            if (data != null) {

                String name = data.getStringExtra("map_name");
                String address = data.getStringExtra("map_address");
                if (!TextUtils.isEmpty(address)) {
                    writelocation.setText(address + "");
                }
            }
        }else  if (resultCode != RESULT_OK) {
            return;
        }
     if (resultCode == RESULT_OK) {
            switch (requestCode) {

                // Stores the picked city, zone and row. rowBean then unlocks HttpAddClient and is
                // shown after the localized label and a colon.
                case REQUEST_CHOOSE_LOCATION:
                    city = data.getStringExtra("citycontent");
                    ZoneBean = data.getStringExtra("ZoneBeancontent");
                    rowBean = data.getStringExtra("rowBeancontent");
                    locationdetailed.setText(getResources().getText(R.string.locationdetailed) + ":" + rowBean );
                    break;
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the AMap client created in initView.
        mLocationClient.onDestroy();
    }


}
