/*
 * Shows one contact passed in as the "user" extra, with a masked phone number and an avatar, and
 * offers a call or a chat with that contact. A call needs the CALL_PHONE permission to be granted
 * already, and a chat is refused when the contact is the signed-in user.
 */
package com.crm.app.activity;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.UserBean;
import com.crm.app.utils.TextUtil;
import com.crm.app.utils.ToastUtils;
import com.crm.app.utils.UserUitls;

public class ContactDetailsActivity extends BaseActivity implements View.OnClickListener {
    private TextView ContactsName, company_name, phoneNum;
    private ImageView headImage;
    private LinearLayout chatmessage, callphone;
    private String phone;
    private TextView head_title;
    private UserBean user;

    @Override
    protected void initView(Bundle savedInstanceState) {
        headImage = (ImageView) getView(R.id.HeadImage);
        ContactsName = (TextView) getView(R.id.ContactsName);
        chatmessage = (LinearLayout) getView(R.id.chatmessage);
        company_name = (TextView) getView(R.id.company_name);
        phoneNum = (TextView) getView(R.id.phoneNum);
        callphone = (LinearLayout) getView(R.id.callphone);
        callphone.setOnClickListener(this);
        chatmessage.setOnClickListener(this);
        head_title = (TextView) getView(R.id.head_title);
        head_title.setText("用户详情");
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

    }

    @Override
    public void initData() {
        // The "user" extra is required; without it user is null and the next line throws.
        user = getIntent().getParcelableExtra("user");
        // The username is replaced by the hx_username, so the self-chat check and the chat screen
        // both use that name.
        user.setUsername(user.getHx_username());
        // Only the displayed number is masked; phone keeps the full number for dialing.
        phoneNum.setText(TextUtil.phoneHiddenfour(user.getPhone()));
        ContactsName.setText(user.getNickname());
        phone = user.getPhone();
        // Without a company name, the text view keeps whatever the layout gives it.
        if (user.getCompany_name() != null) {
            company_name.setText(user.getCompany_name());
        }
        UserUitls.setUserAvatar(this, user, headImage, R.drawable.head_portrait, 130, 130);
    }

    /**
     * Dials the number at once with ACTION_CALL. When CALL_PHONE has not been granted, it only
     * shows a toast and returns, without asking for the permission.
     */
    public void callPhone(String phone) {

        Intent intent = new Intent(Intent.ACTION_CALL, Uri.parse("tel:" + phone));
        if (ActivityCompat.checkSelfPermission(this, Manifest.permission.CALL_PHONE) != PackageManager.PERMISSION_GRANTED) {
            ToastUtils.showToast(this, R.string.No_persion_phone);
            return;
        }
        startActivity(intent);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_contactdetails;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.chatmessage:
                // Comparing with the signed-in user's name blocks a chat with oneself; otherwise
                // the contact's username is passed to ChatActivity as userId.
                if (user.getUsername().equals(GlobalApplication.getUserName())) {
                    ToastUtils.showToast(this, "不能和自己聊天");
                } else {
                    Intent intent = new Intent(ContactDetailsActivity.this, ChatActivity.class);
                    intent.putExtra("userId", user.getUsername());
                    startActivity(intent);
                }
                break;
            case R.id.callphone:
                callPhone(phone);
                break;
        }
    }
}
