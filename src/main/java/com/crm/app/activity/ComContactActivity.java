/*
 * Shows the group contact list, taken from HXSDKHelperModer's framework list, in a tree adapter.
 * The "flag" extra picks the mode: 1 keeps the save button and returns RESULT_OK, while 2 hides
 * save and finishes without a result. Any other flag sets no adapter.
 */
package com.crm.app.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.adapter.SimpleTreeAdapter;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;

import java.util.ArrayList;
import java.util.List;

/**
 * 集团通讯录
 *
 */
public class ComContactActivity extends BaseActivity implements View.OnClickListener {
    private ListView listview;
    private SimpleTreeAdapter adapter;
    /**
     * Launch mode from the intent; it is passed to SimpleTreeAdapter as its last argument and
     * controls what back and save return.
     */
    private int flag;
    private ArrayList<UserBean> contactlist;

    @Override
    protected int initcontentView() {
        return com.crm.app.R.layout.fragment_addressbook;
    }

    @Override
    protected void initView(Bundle savedInstanceState) {
        listview = (ListView) this.getView(R.id.id_tree);
        TextView head_title = (TextView) getView(R.id.head_title);
        head_title.setText(R.string.contact);
        TextView function = (TextView) getView(R.id.function);
        function.setVisibility(View.VISIBLE);
        function.setText(R.string.save);
        LinearLayout ll_right = (LinearLayout) getView(R.id.ll_right);
        ll_right.setOnClickListener(this);
        LinearLayout back = (LinearLayout) getView(R.id.back);
        back.setOnClickListener(this);

        contactlist = new ArrayList<UserBean>();
        // Must run before the adapter is built; if the helper returns null, contactlist stays an
        // empty list.
        getContactList();
        flag = getIntent().getIntExtra("flag", 0);
        if (flag == 1) {
            try {
                // If the constructor throws IllegalAccessException, adapter stays null and the
                // list view gets no adapter.
                adapter = new SimpleTreeAdapter<UserBean>(listview, this,
                        contactlist, 0, 1);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            listview.setAdapter(adapter);
        } else if (flag == 2) {
            function.setVisibility(View.GONE);
            try {
                adapter = new SimpleTreeAdapter<UserBean>(listview, this,
                        contactlist, 0, 2);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
            listview.setAdapter(adapter);
        }

    }

    private void getContactList() {
        List<UserBean> userAllList = ((HXSDKHelperModer) HXSDKHelper.getInstance())
                .getframeworklist();

        // 获取设置contactlist
        if (userAllList != null) {
            // The returned list must be an ArrayList, or this cast throws ClassCastException.
            contactlist = (ArrayList<UserBean>) userAllList;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.ll_right:
            case R.id.back:
                // Back and save share this branch, so in mode 1 even the back button reports
                // RESULT_OK.
                if (flag == 2) {
                    finish();
                } else {
                    setResult(RESULT_OK);
                    finish();
                }

                break;

            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        adapter = null;
    }

}
