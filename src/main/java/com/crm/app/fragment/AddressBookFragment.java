/*
 * Shows the contact directory as a tree list inside a fragment, with an add icon in the header
 * that opens the screen for adding a colleague. The contacts come from the chat SDK helper's
 * framework list. getContactList points contactlist at that list, and a tree adapter is built from
 * it once the activity exists. refresh rebuilds the adapter from scratch whenever the contacts
 * change.
 */
package com.crm.app.fragment;

import android.annotation.TargetApi;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.activity.AddColleague;
import com.crm.app.adapter.addressTreeAdapter;
import com.crm.app.base.BaseFragment;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.utils.UIUtils;

import java.util.ArrayList;
import java.util.List;

public class AddressBookFragment extends BaseFragment implements View.OnClickListener {
    private addressTreeAdapter adapter;
    private ArrayList<UserBean> contactlist = new ArrayList<UserBean>();
    private ListView list;
    private TextView head_title;

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflates the layout and sets up the header. The ListView is only stored here, and its
        // adapter is attached later in onActivityCreated.
        View view = UIUtils.inflate(getActivity(), R.layout.fragment_addressbook);
        head_title = (TextView) view.findViewById(R.id.head_title);
        head_title.setText("通讯录");
        // INVISIBLE hides the back control but keeps its space in the header, unlike GONE.
        view.findViewById(R.id.back).setVisibility(View.INVISIBLE);
        ImageView add = (ImageView) view.findViewById(R.id.add);
        add.setVisibility(View.VISIBLE);
        add.setImageResource(R.drawable.add);
        add.setOnClickListener(this);
        list = (ListView) view.findViewById(R.id.id_tree);
        return view;
    }

    @Override
    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Loads contactlist first so the adapter below is built from the current contacts rather
        // than from the empty initial list.
        getContactList();
        try {
            // If the constructor throws, the stack trace is printed and adapter keeps its earlier
            // value, which is null on first creation, before it is set on the list.
            adapter = new addressTreeAdapter<UserBean>(list, getActivity(), contactlist, 0, 0);
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        list.setAdapter(adapter);
    }

    private void getContactList() {

        // When the helper returns null, contactlist keeps its previous contents, which start as an
        // empty list. Otherwise, after the cast, the field refers to the helper's own list object,
        // not a copy.
        List<UserBean> users = ((HXSDKHelperModer) HXSDKHelper.getInstance()).getframeworklist();
        if (users != null) {
            contactlist = (ArrayList<UserBean>) users;
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    public void refresh() {
        try {
            // The list must be changed on the UI thread. When the fragment is detached,
            // getActivity() is null, and the resulting exception is caught and printed.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    getContactList();
                    // The tree adapter builds its nodes once, from the list it is given.
                    try {
                        adapter = new addressTreeAdapter<UserBean>(list, getActivity(), contactlist, 0, 0);
                    } catch (IllegalAccessException e) {
                        e.printStackTrace();
                    }
                    list.setAdapter(adapter);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the add icon is wired to this listener.
        if (id == R.id.add) {
            // Started from the activity, so MainActivity's onActivityResult gets request code 100.
            getActivity().startActivityForResult(new Intent(getActivity(), AddColleague.class), 100);
        }
    }
}
