/*
 * Shows today's sign-in list and starts an outside sign-in from the current location. initView
 * wires the views, a location client and a scroll listener. The first resume, pull-to-refresh and
 * reaching the bottom of the list all go through get_vist_list, which posts today's date to
 * VISIT_LIST and then either rebuilds the adapter or appends a page. Tapping the sign-in image
 * shows a wait dialog and starts a single location fix. onLocationChanged then hands the fix's
 * coordinates and address to WorkOutSideActivity. The page field is shared by the scroll listener,
 * the request callbacks and both reset paths.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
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
import com.crm.app.adapter.SigninAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.DateUtil;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.entity.OverallData;
import com.crm.app.entity.WSS;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.SwipeRefreshHelp;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

/**
 * The activity is its own click, pull-to-refresh and location listener, so each of those callbacks
 * lands on a method of this class.
 */
public class SigninActivity extends BaseActivity implements View.OnClickListener, SwipeRefreshLayout.OnRefreshListener, AMapLocationListener {
    private RecyclerView recy_sign;
    private SwipeRefreshLayout sign_work_refresh;
    private TextView whatday, Today, organization_name;
    private ImageView img_sginin;
    private SigninAdapter signinAdapter;
    /**
     * Holds the logged-in user's sign and uid, read once in initView and sent with every list
     * request.
     */
    private CryptonyBean crypbean;
    private TextView tv_signrecord;
    private AMapLocationClient mLocationClient = null;
    /**
     * A new dialog is created on each tap of the sign-in image, and onLocationChanged dismisses
     * whichever one was created last.
     */
    private ProgressDialog waitDialog;
    private LatLonPoint latlop;
    private AMapLocationClientOption mLocationOption = null;
    /**
     * Page index sent to VISIT_LIST, starting at 1. It is reset to 1 on refresh and resume, and
     * incremented before each load-more request (and taken back if that request fails).
     */
    private int page = 1;

    @Override
    protected void initView(Bundle savedInstanceState) {
        crypbean = GlobalApplication.getInstance().getPerson(this);
        organization_name = (TextView) getView(R.id.organization_name);
        whatday = (TextView) getView(R.id.whatday);
        whatday.setText(DateUtil.getWeek());
        Today = (TextView) getView(R.id.Today);
        // Joins the year, month and day with dashes, exactly as DateUtil returns them; no padding
        // is added here.
        Today.setText(DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getCurrentMonthDay());
        ((TextView) getView(R.id.head_title)).setText(R.string.movesign);
        LinearLayout back = (LinearLayout) getView(R.id.back);
        back.setOnClickListener(this);
        tv_signrecord = (TextView) getView(R.id.tv_signrecord);
        img_sginin = (ImageView) getView(R.id.img_sginin);
        recy_sign = (RecyclerView) getView(R.id.recy_sign);
        sign_work_refresh = (SwipeRefreshLayout) getView(R.id.sign_work_refresh);
        tv_signrecord.setOnClickListener(this);
        img_sginin.setOnClickListener(this);
        recy_sign.setLayoutManager(new LinearLayoutManager(this));
        // This vertical manager replaces the one set just above. The scroll listener casts the
        // manager to LinearLayoutManager, so any replacement must remain one.
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        recy_sign.setLayoutManager(manager);
        recy_sign.setItemAnimator(new DefaultItemAnimator());
        sign_work_refresh.setOnRefreshListener(this);
        mLocationClient = new AMapLocationClient(getApplicationContext());
        // Every fix started by startlocation, successful or not, is delivered to onLocationChanged
        // through this listener.
        mLocationClient.setLocationListener(this);
        String nickname = ((HXSDKHelperModer) HXSDKHelper.getInstance()).getUserDetails().getNickname();
        organization_name.setText(nickname);
        // Set here so that the onResume following initView loads the list. onResume clears the
        // flag, so later resumes reload only when it is true again.
        OverallData.issign = true;
        recy_sign.setOnScrollListener(new RecyclerView.OnScrollListener() {
            // Records whether the most recent onScrolled call moved the list down.
            boolean isSlidingToLast = false;

            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);
                // 当不滚动时
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                    // 获取最后一个完全显示的ItemPosition
                    int lastVisibleItem = manager.findLastCompletelyVisibleItemPosition();
                    // Example: with 10 items loaded, the bottom row has index 9 = 10 - 1. If the
                    // last scroll went downward, page goes from 1 to 2 and that page is requested.
                    int totalItemCount = manager.getItemCount();
                    // 判断是否滚动到底部，并且是向下滚动
                    if (lastVisibleItem == (totalItemCount - 1) && isSlidingToLast) {
                        //加载更多功能的代码
                        page++;
                        // Flag 2 marks load more: the callback appends the rows, and takes the
                        // page back if the request fails.
                        get_vist_list(2, page);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Upward or zero movement clears the flag, so coming to rest at the bottom after
                // scrolling up loads nothing.
                if (dy > 0) {
                    isSlidingToLast = true;
                } else {
                    isSlidingToLast = false;
                }
            }
        });
    }

    /**
     * Builds a fresh option on every tap: a single high-accuracy fix with address data and mock
     * locations disabled. The option is applied before startLocation is called, and the result
     * arrives in onLocationChanged.
     */
    private void startlocation() {
        mLocationOption = new AMapLocationClientOption();
        mLocationOption.setLocationMode(AMapLocationClientOption.AMapLocationMode.Hight_Accuracy);
        mLocationOption.setNeedAddress(true); //设置是否返回地址信息
        mLocationOption.setOnceLocation(true); // 设置是否只定位一次
        mLocationOption.setWifiActiveScan(true); //设置是否强制刷新WIFI
        mLocationOption.setMockEnable(false); //设置是否允许模拟位置
        //给定位客户端对象设置定位参数
        mLocationClient.setLocationOption(mLocationOption);

        //启动定位
        mLocationClient.startLocation();
    }

    @Override
    protected int initcontentView() {
        return R.layout.actvity_signin;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.img_sginin:
                // The dialog is dismissed in onLocationChanged, after the fix or its error.
                waitDialog = DialogHelp.getWaitDialog(this, "正在获取当前地址。。。。");
                waitDialog.show();
                // The fix is delivered asynchronously. Nothing is sent to the server from here;
                // the sign-in continues in WorkOutSideActivity.
                startlocation();


                break;
            case R.id.tv_signrecord:
                // Opens the calendar view of past sign-ins.
                startActivity(new Intent(this, SigninrecordActivity.class));
                break;
            case R.id.back:
                finish();
                break;
            default:
                break;
        }
    }

    /**
     * The pull gesture already shows the spinner, so flag 0 skips AutoRefresh. The page restarts
     * at 1 and the adapter is rebuilt.
     */
    @Override
    public void onRefresh() {
        page = 1;
        get_vist_list(0, page);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloads page 1 with flag 1, which shows the spinner, only while the shared flag is set,
        // then clears it.
        if (OverallData.issign) {
            page = 1;
            get_vist_list(1, page);
            OverallData.issign = false;
        }

    }

    //获取签到记录
    public void get_vist_list(int flag, int page) {

        // Flags: 0 is pull-to-refresh, 1 a resume load, 2 load more. The parameter page hides the
        // field, so the error path adjusts the field by its qualified name.
        if (flag != 0) {
            SwipeRefreshHelp.AutoRefresh(sign_work_refresh);
        }
        // Always asks for type 0 records of the logged-in user for today. Year, month and day are
        // read from DateUtil at call time, not from the header text.
        HashMap<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        params.put("type", "0");
        params.put("year", "" + DateUtil.getYear());
        params.put("month", "" + DateUtil.getMonth());
        params.put("day", "" + DateUtil.getCurrentMonthDay());
        params.put("page", "" + page);

        // The request is tagged with this activity, and both callbacks act on its views and its
        // page field.
        new OkHttpRequest.Builder()
                .url(Api.VISIT_LIST)
                .params(params)
                .tag(this)
                .post(new ResultCallback<Basebean<WSS>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        e.printStackTrace();
                        // The spinner is stopped on failure as well, so it does not keep turning
                        // after an error.
                        SwipeRefreshHelp.AutoFinish(sign_work_refresh);
                        // Only a failed load more is taken back, so the next bottom scroll asks
                        // for the same page again. Refresh and resume set the page to 1 anyway.
                        if (flag == 2) {
                            SigninActivity.this.page--;
                        }
                        Toast.makeText(SigninActivity.this, R.string.No_network, Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(Basebean<WSS> data) {
                        SwipeRefreshHelp.AutoFinish(sign_work_refresh);
                        // The status is compared as the string "200". Any other status shows the
                        // server's message and leaves the list as it was.
                        if (data.getStatus().equals("200")) {
                            // Refresh and resume replace the whole adapter with the first page.
                            // Load more appends to the existing adapter, and a null or empty page
                            // adds nothing.
                            if (flag != 2) {
                                signinAdapter = new SigninAdapter(SigninActivity.this, data.getData().getList());
                                recy_sign.setAdapter(signinAdapter);
                            } else {
                                if (data.getData().getList() != null)
                                    if (data.getData().getList().size() > 0) {
                                        signinAdapter.addData(data.getData().getList());
                                    }
                            }
                        } else {
                            Toast.makeText(SigninActivity.this, data.getMsg(), Toast.LENGTH_SHORT).show();
                        }
                    }

                });
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        if (amapLocation != null) {
            // Error code 0 is the success case. On any other code the error is logged and shown.
            if (amapLocation.getErrorCode() == 0) {
                //定位成功，解析定位结果
                amapLocation.getLocationType();//获取当前定位结果来源
                double lat = amapLocation.getLatitude();//获取纬度
                double lon = amapLocation.getLongitude();//获取经度
                amapLocation.getAccuracy();//获取精度信息
                SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                Date date = new Date(amapLocation.getTime());
                df.format(date);//定位时间
                String Sname = amapLocation.getAddress();//地址
                amapLocation.getCountry();//国家信息
                amapLocation.getProvince();//省信息
                String city = amapLocation.getCity();//城市信息
                String Sisrict = amapLocation.getDistrict();//城区信息
                String Sstreet = amapLocation.getStreet();//街道信息
                String streetnum = amapLocation.getStreetNum();//街道门牌号信息
                amapLocation.getCityCode();//城市编码
                amapLocation.getAdCode();//地区编码
                latlop = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                // The option already asks for a single fix; stopping here ends the request
                // explicitly before the next screen opens.
                mLocationClient.stopLocation();
                // The extras are: the city, the raw latitude and longitude, the full address as
                // Sname, and as Saddress the city, district, street and street number joined with
                // no separator.
                Intent intent = new Intent(this, WorkOutSideActivity.class);
                intent.putExtra("city", city);
                intent.putExtra("Latitude", lat);
                intent.putExtra("Longitude", lon);
                intent.putExtra("Sname", Sname);
                intent.putExtra("Saddress", city + Sisrict + Sstreet + streetnum);
                startActivity(intent);
                // Both branches dismiss the dialog, so once a fix or an error arrives the wait
                // dialog closes.
                waitDialog.dismiss();
            } else {
                //显示错误信息ErrCode是错误码，errInfo是错误信息
                Log.e("AmapError", "location Error, ErrCode:"
                        + amapLocation.getErrorCode() + ", errInfo:"
                        + amapLocation.getErrorInfo());
                Toast.makeText(this, amapLocation.getErrorInfo(), Toast.LENGTH_SHORT).show();
                // After an error the user stays on this screen and can tap again, which starts a
                // new single fix.
                waitDialog.dismiss();
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releases the location client created in initView.
        mLocationClient.onDestroy();
    }



}
