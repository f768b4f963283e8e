/*
 * Presents the app's feature shortcuts as an icon grid inside a fragment and opens the matching
 * screen when an item is tapped. Two parallel arrays give each item's icon and label, and initView
 * merges them into a list of maps that a SimpleAdapter binds to the grid cells. The click handler
 * reads back the icon resource stored for the tapped position and uses it to pick the target
 * activity, so the icon also serves as the item's identity. initView runs from onActivityCreated,
 * after onCreateView has found the grid.
 */
package com.crm.app.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.ClientListActivity;
import com.crm.app.activity.LeaveActivity;
import com.crm.app.activity.MyMerchantActivity;
import com.crm.app.activity.OrderTransactionAcitvity;
import com.crm.app.activity.SigninActivity;
import com.crm.app.activity.TaskActivity;
import com.crm.app.activity.WCSActivity;
import com.crm.app.base.BaseFragment;

import java.util.ArrayList;
import java.util.HashMap;

public class AppFragment extends BaseFragment {
    private GridView user_gridview;
    private View view;

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Inflating with a null parent means the layout parameters declared on the root view are
        // not applied here.
        view = inflater.inflate(R.layout.fragment_app, null);
        ((TextView) view.findViewById(R.id.head_title)).setText(R.string.application);
        ((LinearLayout) view.findViewById(R.id.back)).setVisibility(View.GONE);
        // Only the grid is kept as a field, and initView fills it later.
        user_gridview = (GridView) view.findViewById(R.id.user_gridview);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        initView();
    }

    //定义图标
    private int[] icon = {R.drawable.sign_in, R.drawable.work_report, R.drawable.task, R.drawable.customer_visit,
            R.drawable.leave, R.drawable.client_list, R.drawable.clients_dealing, R.drawable.delivery_dealer};
    /**
     * Must stay the same length as icon and in the same order, since entry i of each array makes
     * one grid item. The loop runs over iconName.length, so a name with no matching icon would
     * throw ArrayIndexOutOfBoundsException.
     */
    private String[] iconName = {"签到", "工作汇报", "任务", "客户拜访", "请假", "客户名单", "客户交易", "我的配送商"};
    //定义图标和名称的集合
    ArrayList<HashMap<String, Object>> lstImageItem = new ArrayList<HashMap<String, Object>>();

    /**
     * Fills the item list, then attaches the adapter and the click listener to the grid.
     */
    private void initView() {
        // The list outlives the view, so a recreated view starts it again.
        lstImageItem.clear();
        // For example, i = 4 pairs iconName[4] with R.drawable.leave, so the fifth cell shows that
        // icon and label.
        for (int i = 0; i < iconName.length; i++) {
            HashMap<String, Object> map = new HashMap<String, Object>();
            map.put("grad_text", iconName[i]);//设置名称
            map.put("grad_image", icon[i]);//添加图标
            lstImageItem.add(map);
        }
        //定义适配器
        SimpleAdapter saImageItems = new SimpleAdapter(getActivity(), //定义用到的适配器
                lstImageItem,           //数据来源
                R.layout.item_user_gridview, //定义每一行的布局
                //动态数组中的数据源的键对应到定义布局的view中
                new String[]{"grad_image", "grad_text"},
                new int[]{R.id.grad_image, R.id.grad_text});
        user_gridview.setAdapter(saImageItems);
        user_gridview.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                // Position i indexes lstImageItem in the same order as the grid, and the stored
                // Integer is unboxed to the icon's resource id. Tapping the fifth cell yields
                // R.drawable.leave and opens LeaveActivity.
                int select = (int) lstImageItem.get(i).get("grad_image");
                // An icon id that matches no case falls through without opening anything.
                switch (select) {
                    case R.drawable.sign_in://签到
                        startActivity(new Intent(getActivity(), SigninActivity.class));
                        break;
                    // The work report and customer visit items both open WCSActivity and differ
                    // only in the startIndex extra they pass: 3 here and 1 for visits.
                    case R.drawable.work_report://工作汇报
                        Intent work = new Intent(getActivity(), WCSActivity.class);
                        work.putExtra("startIndex", 3);
                        startActivity(work);
                        break;
                    case R.drawable.task://任务
                        startActivity(new Intent(getActivity(), TaskActivity.class));
                        break;
                    case R.drawable.customer_visit://客户拜访
                        Intent client = new Intent(getActivity(), WCSActivity.class);
                        client.putExtra("startIndex", 1);
                        startActivity(client);
                        break;
                    case R.drawable.leave://请假
                        startActivity(new Intent(getActivity(), LeaveActivity.class));
                        break;
                    case R.drawable.client_list://客户名单
                        startActivity(new Intent(getActivity(), ClientListActivity.class));
                        break;
                    case R.drawable.clients_dealing://客户交易
                        startActivity(new Intent(getActivity(), OrderTransactionAcitvity.class));
                        break;
                    case R.drawable.delivery_dealer://我的配送商
                        startActivity(new Intent(getActivity(), MyMerchantActivity.class));
                        break;
                }
            }
        });
    }

}
