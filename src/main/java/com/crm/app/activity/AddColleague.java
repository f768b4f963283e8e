/*
 * Screen for adding a colleague by phone number and nickname. A click on the add button first
 * validates the phone, then HttpAddColleague re-validates the phone together with the nickname. It
 * then posts both, plus the user's uid and sign, to the phone/add endpoint. On a "200" status the
 * returned colleague is stored as a chat contact, and the screen closes with result code 100. The
 * wait dialog is a field so the asynchronous callbacks can cancel it.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.Colleaguebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.utils.DialogHelp;
import com.crm.app.utils.TextUtil;
import com.crm.app.utils.ToastUtils;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;

public class AddColleague extends BaseActivity implements View.OnClickListener {


    private Button addColleague;
    private EditText write_phone;
    private EditText write_username;
    private TextView head_title;

    @Override
    protected void initView(Bundle savedInstanceState) {
        addColleague = (Button) getView(R.id.addColleague);

        write_phone = (EditText) getView(R.id.write_phone);

        write_username = (EditText) getView(R.id.write_username);
        head_title = (TextView) getView(R.id.head_title);
        head_title.setText("添加同事");

        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        addColleague.setOnClickListener(this);
    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_colleague;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.addColleague:
                // This first gate checks only the phone and shows a generic toast. The full check,
                // including the nickname, runs again inside HttpAddColleague.
                if(checkViewISNull(write_phone.getText().toString()))
                    HttpAddColleague(write_phone.getText().toString(),write_username.getText().toString());
                break;
        }
    }

    /**
     * Checks run in order: empty phone, then phone format via TextUtil.isMobileNO, then empty
     * nickname. Only the first failure shows a toast, and true is returned only when all three
     * pass. Example: phone "138" with nickname "Li" fails the format check and shows
     * PleaseWritePhone_ok.
     */
    private boolean checkViewISnull(String phone,String nick){
        boolean isCanSavejob = false;
        if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, R.string.pleanWritePhone, Toast.LENGTH_SHORT).show();
        } else if (!TextUtil.isMobileNO(phone)) {
            Toast.makeText(this, R.string.PleaseWritePhone_ok, Toast.LENGTH_SHORT).show();
        }else if (TextUtils.isEmpty(nick)) {
            Toast.makeText(this, R.string.pleanWritenickname, Toast.LENGTH_SHORT).show();
        }else {
            isCanSavejob = true;
        }
        return isCanSavejob;
    }

    private ProgressDialog waitDialog;
    private void HttpAddColleague(String phone,String name){
        if(checkViewISnull(phone,  name)) {
            waitDialog = DialogHelp.getWaitDialog(this, "添加中...");
            waitDialog.show();
            HashMap<String, String> map = new HashMap<>();
            // The logged-in person's sign and uid are sent with every request alongside the form
            // fields.
            CryptonyBean person=GlobalApplication.getInstance().getPerson(this);
            map.put("sign",person.getSign());
            map.put("uid",person.getUid());
            map.put("phone", phone);
            map.put("nickname", name);
            new OkHttpRequest.Builder().url(Api.FRIENDITEMADD)
                    .params(map).post(
                    new ResultCallback<Colleaguebean>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            ToastUtils.showToast(AddColleague.this, R.string.add_error);
                            waitDialog.cancel();
                        }

                        @Override
                        public void onResponse(Colleaguebean data) {
                            waitDialog.cancel();
                            // Success is the exact string "200". Any other status shows the
                            // server's msg, and the screen stays open so the user can retry.
                            if (data.getStatus().equals("200")) {
                                // Copies the returned colleague into a UserBean. The nickname
                                // fills both nick and nickname, and hx_username becomes username.
                                // saveContact then stores it through the chat helper, which must
                                // be an HXSDKHelperModer for the cast to hold.
                                UserBean user = new UserBean();
                                user.setNick(data.getData().getNickname());
                                user.setNickname(data.getData().getNickname());
                                user.setCompany_name(data.getData().getCompany_name());
                                user.setUsername(data.getData().getHx_username());
                                user.setPhone(data.getData().getPhone());
                                user.setAssessor_uid(data.getData().getAssessor_uid());
                                ((HXSDKHelperModer) HXSDKHelper.getInstance())
                                        .saveContact(user);
                                // Result code 100 lets the calling screen know a contact was
                                // added.
                                setResult(100);
                                finish();
                                waitDialog.cancel();
                                ToastUtils.showToast(AddColleague.this, "添加成功");
                            } else {
                                ToastUtils.showToast(AddColleague.this, data.getMsg());
                                waitDialog.cancel();
                            }
                        }
                    });
        }

    }


    /**
     * Phone-only check. Empty and malformed input both get the same toast, and true is returned
     * only for a number that passes isMobileNO.
     */
    private boolean checkViewISNull(String phone) {
        boolean isCanSavejob = false;

         if (TextUtils.isEmpty(phone)) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else if (!TextUtil.isMobileNO(phone)) {
            Toast.makeText(this, "请输入正确手机号", Toast.LENGTH_SHORT).show();
        } else {
            isCanSavejob = true;
        }

        return isCanSavejob;

    }
}
