/*
 * Shows a map and a list of points of interest near a position passed in by the Intent, and lets
 * the user search them by keyword. initView reads the city and coordinates and wires the views,
 * then initData runs an empty-keyword search so the list fills on entry. Each search in
 * doSearchQuery shows a progress dialog and starts an asynchronous PoiSearch in a 2000-metre
 * circle round lp. onPoiSearched closes the dialog, fills the RecyclerView and redraws the map.
 * The MapView is handed each lifecycle call (create, resume, pause, save, destroy) by the
 * activity.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationClient;
import com.amap.api.location.AMapLocationClientOption;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.maps.AMap;
import com.amap.api.maps.LocationSource;
import com.amap.api.maps.MapView;
import com.amap.api.maps.model.LatLng;
import com.amap.api.maps.model.MarkerOptions;
import com.amap.api.maps.overlay.PoiOverlay;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.crm.app.R;
import com.crm.app.adapter.MapAdapter;
import com.crm.app.base.BaseActivity;
import com.crm.app.widget.MapToast;

import java.util.List;

/**
 * The activity is its own listener for keyword edits, the map location source, POI search replies,
 * location updates and clicks, so every callback works on the fields below.
 */
public class MapActivity extends BaseActivity implements TextWatcher,
        LocationSource, PoiSearch.OnPoiSearchListener, AMapLocationListener, View.OnClickListener{

    /**
     * Stays null until the first search and is then reused, which is why dissmissProgressDialog
     * checks for null.
     */
    private ProgressDialog progDialog = null;

    private AMap aMap;
    private MapView map_view;
    private RecyclerView map_list;

    private EditText keyword;
    private PoiResult poiResult;
    private ImageView find;
    private LinearLayout back;
    private TextView head_title, cancel;
    /**
     * The query of the latest search; onPoiSearched compares each reply against it, so a reply to
     * an earlier search is dropped.
     */
    private PoiSearch.Query query;

    private PoiSearch poiSearch;
    private PoiOverlay poiOverlay;
    private List<PoiItem> poiItems;
    private String deepType = "";
    private String city = "";
    /**
     * Reset to 0 by every search; only the first page is ever requested.
     */
    private int currentPage = 0;

    /**
     * Search centre and marker position: taken from the Intent, and replaced by the fix in
     * onLocationChanged.
     */
    private LatLonPoint lp;
    private AMapLocationClient mlocationClient = null;
    private LocationSource.OnLocationChangedListener mListener = null;
    private AMapLocationClientOption mLocationOption = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    protected void initView(Bundle savedInstanceState) {
        // getStringExtra gives null when the caller sent no city, and that value then goes into
        // the query.
        city = getIntent().getStringExtra("city");
        // Each coordinate falls back to 0 when its extra is missing.
        lp = new LatLonPoint(getIntent().getDoubleExtra("Latitude",0), getIntent().getDoubleExtra("Longitude",0));
        map_view = (MapView) findViewById(R.id.map_view);
        // The MapView gets the saved state before getMap is called below.
        map_view.onCreate(savedInstanceState);
        findViewById(R.id.back1).setVisibility(View.GONE);
        find = (ImageView) findViewById(R.id.find);
        map_list = (RecyclerView) findViewById(R.id.map_list);
        keyword = (EditText) findViewById(R.id.keyword);
        back = (LinearLayout) findViewById(R.id.back);
        head_title = (TextView) findViewById(R.id.head_title);
        cancel = (TextView) findViewById(R.id.cancel);
        head_title.setText(R.string.select_location);
        cancel.setText(R.string.cancel);

        back.setOnClickListener(this);
        cancel.setOnClickListener(this);
        keyword.addTextChangedListener(this);

        // The map object is fetched once and kept for the activity's lifetime.
        if (aMap == null){
            aMap = map_view.getMap();
        }

        keyword.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                boolean flag = false;
                // Only the search action runs a search. Returning false for other actions leaves
                // them to the default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    InputMethodManager imm = (InputMethodManager) keyword.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    // 隐藏软键盘
                    imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                    // The text at the moment of the search action becomes the keyword; typing
                    // alone never starts a search.
                    doSearchQuery(keyword.getText().toString());
                    flag = true;
                }
                return flag;
            }
        });
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_map;
    }

    @Override
    public void initData() {
        super.initData();
        // An empty keyword lists what lies near lp before the user types anything.
        doSearchQuery("");
    }

    @Override
    protected void onResume() {
        super.onResume();
        map_view.onResume();
    }


    @Override
    protected void onPause() {
        super.onPause();
        map_view.onPause();
        // Stops and drops any location client and clears mListener, so no fix is handed on while
        // the screen is paused.
        deactivate();
    }


    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        map_view.onSaveInstanceState(outState);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes a dialog still showing when the screen ends before the search has answered.
        dissmissProgressDialog();
        map_view.onDestroy();
        if(null != mlocationClient){
            mlocationClient.onDestroy();
        }
    }

    @Override
    public void onLocationChanged(AMapLocation amapLocation) {
        // Acts only when a map listener is set and a fix arrived. Error code 0 is success: city
        // and lp take the fix so the next search centres on it, the map is handed the fix, and
        // updates stop after this one fix.
        if (mListener != null && amapLocation != null) {
            if (amapLocation != null
                    && amapLocation.getErrorCode() == 0) {
                int locationType = amapLocation.getLocationType();

                city = amapLocation.getCity();
                lp = new LatLonPoint(amapLocation.getLatitude(), amapLocation.getLongitude());
                mListener.onLocationChanged(amapLocation);
                mlocationClient.stopLocation();
            } else {
                // On failure the code and message are logged, and city and lp keep their previous
                // values.
                String errText = "定位失败," + amapLocation.getErrorCode()+ ": " + amapLocation.getErrorInfo();
                Log.e("AmapErr",errText);
            }
        }
    }

    @Override
    public void activate(OnLocationChangedListener onLocationChangedListener) {

    }

    @Override
    public void deactivate() {
        // The listener is cleared and the client released and set to null, so a second call does
        // nothing.
        mListener = null;
        if (mlocationClient != null) {
            mlocationClient.stopLocation();
            mlocationClient.onDestroy();
        }
        mlocationClient = null;
    }

    @Override
    public void onClick(View view) {
        // The back and cancel views both close the screen.
        switch (view.getId()){
            case R.id.back:
                finish();
                break;
            case R.id.cancel:
                finish();
                break;
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
        // Reads the field rather than s; the search icon shows only while the box is empty.
        String key = keyword.getText().toString();
        if(key.length()>0){
            find.setVisibility(View.GONE);
        }else {
            find.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void afterTextChanged(Editable editable) {

    }


    /**
     * One dialog is reused for every search. It cannot be cancelled, so only onPoiSearched
     * dismisses it, or onDestroy when the screen goes first.
     */
    private void showProgressDialog() {
        if (progDialog == null){
            progDialog = new ProgressDialog(this);
        }
        progDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        progDialog.setIndeterminate(false);
        progDialog.setCancelable(false);
        progDialog.setMessage("正在搜索中...");
        progDialog.show();
    }

    private void dissmissProgressDialog() {
        if (progDialog != null) {
            progDialog.dismiss();
        }
    }

    /**
     * Each call builds a new first-page query of up to 50 items and replaces query, so a late
     * reply to the previous search is ignored. Map clicks are switched off for the search.
     */
    protected void doSearchQuery(String keyword) {
        showProgressDialog();
        aMap.setOnMapClickListener(null);
        currentPage = 0;
        query = new PoiSearch.Query(keyword, deepType, city);// 第一个参数表示搜索字符串，第二个参数表示poi搜索类型，第三个参数表示poi搜索区域（空字符串代表全国）
        query.setPageSize(50);// 设置每页最多返回多少条poiitem
        query.setPageNum(currentPage);// 设置查第一页
        if (lp != null) {
            poiSearch = new PoiSearch(this, query);
            poiSearch.setOnPoiSearchListener(this);
            // The true flag asks for results sorted by distance from lp.
            poiSearch.setBound(new PoiSearch.SearchBound(lp, 2000, true));
            poiSearch.searchPOIAsyn();
        }
    }

    /**
     * Builds a new adapter and layout manager for every accepted result. poiItems may be null or
     * empty here, because it is set before the size check in onPoiSearched.
     */
    public void SetAdapter(MapActivity mc, List<PoiItem> poiItems) {
        MapAdapter adapter = new MapAdapter(mc, poiItems);
        map_list.setAdapter(adapter);
        LinearLayoutManager manager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
        map_list.setLayoutManager(manager);//设置布局管理器
        map_list.setItemAnimator(new DefaultItemAnimator());//设置增加或删除条目的动画
    }
    @Override
    public void onPoiSearched(PoiResult result, int rCode) {
        // Every reply, success or failure, closes the dialog first.
        dissmissProgressDialog();

        // Only 0 counts as success. 27 shows the network error text and 32 the key error text; any
        // other code is appended to the generic error text, so 5 shows that text followed by 5.
        if (rCode == 0){
            if (result != null && result.getQuery() != null) {
                // A reply built for any query but the latest changes nothing on screen.
                if (result.getQuery().equals(query)) {
                    poiResult = result;
                    poiItems = poiResult.getPois();
                    SetAdapter(this,poiItems);
                    if (poiItems != null && poiItems.size() > 0) {
                        aMap.clear();// 清理之前的图标
                        // The overlay is built from the results so zoomToSpan can move the camera
                        // to fit them.
                        poiOverlay = new PoiOverlay(aMap,poiItems);
                        poiOverlay.removeFromMap();
                        poiOverlay.zoomToSpan();
                        // A draggable marker anchored at its centre marks the search centre lp.
                        MarkerOptions markerOption = new MarkerOptions();
                        markerOption.anchor(0.5f, 0.5f)
                                .position(
                                        new LatLng(lp.getLatitude(),lp.getLongitude()))
                                .perspective(true).draggable(true)
                                .period(50);
                        poiOverlay.getPoiIndex(aMap.addMarker(markerOption));
                    } else {
                        MapToast.show(this,R.string.no_result);
                    }
                }
            } else {
                MapToast.show(this,R.string.no_result);
            }
        }else if (rCode == 27) {
            MapToast.show(this,R.string.error_network);
        } else if (rCode == 32) {
            MapToast.show(this,R.string.error_key);
        } else {
            MapToast .show(this,getString(R.string.error_other) + rCode);
        }
    }

    @Override
    public void onPoiItemSearched(PoiItem poiItem, int i) {

    }
}
