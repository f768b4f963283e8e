/*
 * Lets the user pick a city, then a zone and a county within it, from an address tree loaded once
 * from the server, and saves the chosen location for the caller. When the reply arrives, the city
 * list fills, and the first city's zones are shown as groups in an expandable list. Tapping a city
 * swaps in its zones, and tapping a zone group records that zone. Tapping a county saves that
 * county's four location ids to the application-wide store and finishes with RESULT_OK. The
 * selected ids and names live in fields that the click listeners and the network callback both
 * write.
 */
package com.crm.app.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ExpandableListView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.adapter.ZoneExpandListViewAdapter;
import com.crm.app.adapter.chooseCityAdapter;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.BaseList;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CityBean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.ZoneBean;
import com.crm.app.bean.locationdetailed;
import com.crm.app.bean.rowBean;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 选择地址
 *
 */
public class ChooseLocationActivity extends BaseActivity implements
        View.OnClickListener {

    /**
     * Assigned only by a non-empty address reply; the city list has no rows before that, so the
     * item listener cannot read it while it is still null.
     */
    private chooseCityAdapter adapter;

    private TextView head_title;
    private ListView listview;
    private ExpandableListView expandableListView;
    private List<CityBean> datalist;
    /**
     * Rebuilt on each city tap, so the group and child listeners read the zones of the city that
     * was tapped last.
     */
    private ZoneExpandListViewAdapter expandListViewAdapter;
    /**
     * Selection ids start as "-1" and are overwritten by the preselection in the reply or by taps.
     */
    private String city = "-1",zone = "-1",county = "-1",citycontent;
    private String ZoneBeancontent,rowBeancontent = "";
    int page = 1;
    @Override
    protected void initView(Bundle savedInstanceState) {
        listview = (ListView) getView(R.id.lv_city_list);
        expandableListView = (ExpandableListView) getView(R.id.expand_content_list);
    }

    @Override
    public void initData() {
        // Names start as "-1" until the reply's preselection or a tap sets them.
        citycontent = "-1";
        ZoneBeancontent = "-1";
        datalist = new ArrayList<>();
        // The request is asynchronous, so its callback runs later, after the listeners below have
        // been attached.
        Httplocation();
        head_title = (TextView) getView(R.id.head_title);
        head_title.setText("选择地址");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        listview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The tapped CityBean supplies the id and name, and its children become the zone
                // groups below.
                CityBean cityBean = adapter.getItem(position);
                city = cityBean.getCity_id();
                citycontent = cityBean.getName();
                TextView text = (TextView) view.findViewById(R.id.tv_city);
                text.setTextColor(getResources().getColor(R.color.red3));
                // The zone and county picked under the previous city stay in their fields until a
                // group or child of this city is tapped.
                expandListViewAdapter = new ZoneExpandListViewAdapter(ChooseLocationActivity.this,cityBean.getChildren());
                expandableListView.setAdapter(expandListViewAdapter);
            }
        });
        expandableListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {
            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                ZoneBean zoneBean = expandListViewAdapter.getGroup(groupPosition);
                zone = zoneBean.getZone_id();
                ZoneBeancontent = zoneBean.getName();
                // Returning false leaves the normal expand and collapse behaviour of the group in
                // place.
                return false;
            }
        });
        expandableListView.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                rowBean rowbean = expandListViewAdapter.getChild(groupPosition, childPosition);
                county = rowbean.getCounty_id();
                rowBeancontent = rowbean.getName();
                // The three names go back to the caller as extras on the result intent.
                Intent intent = new Intent(ChooseLocationActivity.this, ClientListActivity.class);
                intent.putExtra("citycontent",citycontent);
                intent.putExtra("ZoneBeancontent",ZoneBeancontent);
                intent.putExtra("rowBeancontent",rowBeancontent);
                // All four ids come from the tapped county row itself, not from the city and zone
                // fields, so the saved location matches that county even if no group was tapped
                // first.
                locationdetailed location = new locationdetailed();
                location.setCity_id(rowbean.getCity_id());
                location.setCounty_id(rowbean.getCounty_id());
                location.setZone_id(rowbean.getZone_id());
                location.setProvince_id(rowbean.getProvince_id());
                // ClientListActivity reads this saved location back in HttpClientList to build its
                // filter, so the save must happen before finishing.
                GlobalApplication.getInstance().saveLocationDetailed(location, ChooseLocationActivity.this);
                // The caller receives RESULT_OK together with the request code it used to start
                // this screen.
                setResult(RESULT_OK, intent);
                finish();
                return false;
            }
        });
    }



    @Override
    protected int initcontentView() {
        return R.layout.activity_chooselocation;
    }

    /**
     * Required by the implemented listener interface; the back button has its own listener
     * instead.
     */
    @Override
    public void onClick(View v) {

    }

    /**
     * 获取区域地址
     */
    public void Httplocation(){
        // The request is authenticated with the sign and uid of the stored user.
        Map<String, String> Mparams = new HashMap<String, String>();
        CryptonyBean person = GlobalApplication.getInstance().getPerson(ChooseLocationActivity.this);//获取用户信息
        Mparams.put("sign", person.getSign());
        Mparams.put("uid", person.getUid());
        new OkHttpRequest.Builder()
                .url(Api.CUSTOMER_ADDRESS)
                .params(Mparams)
                .post(new ResultCallback<Basebean<BaseList<CityBean>>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // On failure only a toast is shown, and both lists stay without adapters.
                        ToastUtils.showToast(ChooseLocationActivity.this, R.string.No_network);
                    }
                    @Override
                    public void onResponse(Basebean<BaseList<CityBean>> listdata) {

                        // No data, or an empty or null list, changes nothing, so the ids stay "-1"
                        // and no adapters are set.
                        if (listdata.getData() != null && listdata.getData().getList() != null && listdata.getData().getList().size() != 0){
                            // This local list shadows the field of the same name, so the field
                            // stays the empty list created in initData.
                            List<CityBean> datalist = listdata.getData().getList();
                            // This preselects the first city, its first zone and that zone's first
                            // county, as far as the first city has them.
                            city = datalist.get(0).getCity_id();
                            citycontent = datalist.get(0).getName();
                            adapter = new chooseCityAdapter(ChooseLocationActivity.this,datalist);
                            listview.setAdapter(adapter);
                            // If the first city has no zones, the method stops here: the zone list
                            // gets no adapter, and zone and county keep their earlier values.
                            if (datalist.get(0).getChildren() == null || datalist.get(0).getChildren().size() == 0)return;
                            zone = datalist.get(0).getChildren().get(0).getZone_id();
                            ZoneBeancontent = datalist.get(0).getChildren().get(0).getName();
                            if (datalist.get(0).getChildren().get(0).getChildren() != null && datalist.get(0).getChildren().get(0).getChildren().size() != 0) {
                                county = datalist.get(0).getChildren().get(0).getChildren().get(0).getCounty_id();
                                rowBeancontent = datalist.get(0).getChildren().get(0).getChildren().get(0).getName();
                            }
                            // Shows the first city's zones, matching the preselected city.
                            expandListViewAdapter = new ZoneExpandListViewAdapter(ChooseLocationActivity.this,datalist.get(0).getChildren());
                            expandableListView.setAdapter(expandListViewAdapter);
                        }
                    }

                });
    }

}
