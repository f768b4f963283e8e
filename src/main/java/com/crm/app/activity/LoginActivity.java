/*
 * Signs a user in at two levels: first the app server, then the EMChat chat service using the chat
 * username and password the server returns, and finally opens MainActivity. Before the layout is
 * set, a usable cached CryptonyBean skips the form: the app goes straight to MainActivity if chat
 * is already logged in, otherwise it logs in to chat with the cached values. After the layout is
 * set, an empty cache triggers a background fetch from the CRYPTONYM endpoint. A tap on login
 * validates input and makes sure a bean exists, because httplogin reads its sign, uid and region
 * ids. Once shown, the progress dialog is closed on every ending branch of the chain.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.utils.KeyBoardUtils;
import com.crm.app.utils.NetWorkUtils;
import com.crm.app.utils.ToastUtils;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMGroupManager;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.util.HashMap;
import java.util.Map;

public class LoginActivity extends BaseActivity implements View.OnClickListener {

    private ProgressDialog mProgress;
    private EditText username, userpwd;
    private Button loginbtn;
    private TextView forget_pwd;
    /**
     * Read once in beforeSetContentView; laterSetContentView relies on that same value to decide
     * whether to prefetch.
     */
    private CryptonyBean crypbean;


    @Override
    protected void initView(Bundle savedInstanceState) {
        loginbtn = (Button) this.getView(R.id.login);
        username = (EditText) this.getView(R.id.username);
        userpwd = (EditText) this.getView(R.id.userpwd);
        forget_pwd = (TextView) this.getView(R.id.forget_pwd);

        loginbtn.setOnClickListener(this);
        forget_pwd.setOnClickListener(this);

    }

    @Override
    protected int initcontentView() {

        return R.layout.activity_login;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.login:
                // Both inputs are trimmed, so input made only of spaces counts as empty in
                // loginFun.
                String name = username.getText().toString().trim();
                String pwd = userpwd.getText().toString().trim();
                loginFun(name, pwd);
                break;
            case R.id.forget_pwd:
                Intent intent = new Intent(this, ForgetPasswordActivity.class);
                startActivity(intent);
                break;
            default:
                break;
        }
    }

    @Override
    protected void beforeSetContentView() {
        crypbean = GlobalApplication.getInstance().getPerson(this);
        // Only a cached bean whose uid does not begin with 'N' bypasses the form; otherwise the
        // form is shown as usual.
        if ((null != crypbean) && (crypbean.getUid().charAt(0) != 'N')) {
            if (EMChat.getInstance().isLoggedIn()) {
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                startActivity(intent);
                finish();
            } else {
                // This chat login runs without a progress dialog; stopProgress allows for that
                // because mProgress is still null.
                loginuser(crypbean.getHx_username(), crypbean.getHx_password());
            }
        }
    }

    @Override
    protected void laterSetContentView() {
        // The prefetch only saves a bean on status "200" and only logs errors; loginFun fetches
        // again if the cache is still empty at tap time.
        if (crypbean == null) {
            Map<String, String> params = new HashMap<>();
            params.put("test", "test");
            new OkHttpRequest.Builder()
                    .url(Api.CRYPTONYM)
                    .params(params)
                    .post(new ResultCallback<Basebean<CryptonyBean>>() {
                        @Override
                        public void onError(Request request, Exception e) {
                            Log.e("aa", "onError , e = " + e.getMessage());
                        }

                        @Override
                        public void onResponse(Basebean<CryptonyBean> response) {
                            if (response.getStatus().equals("200")) {
                                GlobalApplication.getInstance().savePerson(response.getData(), LoginActivity.this);
                            }
                        }
                    });
        }
    }

    //登录事件
    public void loginFun(String name, String pwd) {
        // Checks run in order (network, name, password), each with its own toast, and all of them
        // before the dialog appears.
        if (!NetWorkUtils.isNetWorkConnected(this)) {
            ToastUtils.showToast(this, R.string.No_network);
        } else if (TextUtils.isEmpty(name)) {
            ToastUtils.showToast(this, R.string.UserNameNowork);
        } else if (TextUtils.isEmpty(pwd)) {
            ToastUtils.showToast(this, R.string.UserPwdNowork);
        } else {
            showProgress();
            // A missing bean is fetched and saved first, and httplogin runs only from that success
            // branch, so it never sees an empty cache.
            if (GlobalApplication.getInstance().getPerson(this) == null) {
                Map<String, String> params = new HashMap<>();
                params.put("test", "test");
                new OkHttpRequest.Builder()
                        .url(Api.CRYPTONYM)
                        .params(params)
                        .post(new ResultCallback<Basebean<CryptonyBean>>() {
                            @Override
                            public void onError(Request request, Exception e) {
                                ToastUtils.showToast(LoginActivity.this, R.string.No_network);
                                stopProgress();
                            }

                            @Override
                            public void onResponse(Basebean<CryptonyBean> response) {
                                if (response.getStatus().equals("200")) {
                                    GlobalApplication.getInstance().savePerson(response.getData(), LoginActivity.this);
                                    httplogin(name, pwd);
                                } else {
                                    ToastUtils.showToast(LoginActivity.this, response.getMsg());
                                    stopProgress();
                                }
                            }
                        });
            } else {
                httplogin(name, pwd);
            }

        }
    }

    public void httplogin(String name, String pwd) {
        Map<String, String> Mparams = new HashMap<>();
        // Non-null because loginFun only calls this after confirming or saving a bean.
        final CryptonyBean person = GlobalApplication.getInstance().getPerson(this);
        Mparams.put("phone", name);
        Mparams.put("password", pwd);
        Mparams.put("sign", person.getSign());
        Mparams.put("uid", person.getUid());
        Mparams.put("province_id", person.getProvince_id());
        Mparams.put("city_id", person.getCity_id());
        Mparams.put("zone_id", person.getZone_id());
        Mparams.put("county_id", person.getCounty_id());
        // Both keyboards are closed before the request is sent.
        KeyBoardUtils.closeKeybord(userpwd, this);
        KeyBoardUtils.closeKeybord(username, this);
        new OkHttpRequest.Builder()
                .url(Api.LOGIN)
                .params(Mparams)
                .post(new ResultCallback<Basebean<CryptonyBean>>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        Log.e("aa", "onError , e = " + e.getMessage());
                        ToastUtils.showToast(LoginActivity.this, R.string.No_network);
                        stopProgress();
                    }

                    @Override
                    public void onResponse(Basebean<CryptonyBean> data) {
                        if (data.getStatus().equals("200")) {
                            // A role_id other than "1" is refused and nothing is saved. For "1",
                            // the returned bean overwrites the cached one and its chat credentials
                            // go to loginuser.
                            if (!data.getData().getRole_id().equals("1")) {
                                stopProgress();
                                ToastUtils.showToast(LoginActivity.this, R.string.no_power);
                            } else {
                                GlobalApplication.getInstance().savePerson(data.getData(), LoginActivity.this);
                                loginuser(data.getData().getHx_username(), data.getData().getHx_password());
                            }
                        } else {
                            ToastUtils.showToast(LoginActivity.this, data.getMsg());
                            stopProgress();
                        }


                    }
                });
    }

    public void loginuser(String name, String pwd) {
        // The UI work in these callbacks (loading groups and conversations, and the error toast)
        // is posted through runOnUiThread.
        EMChatManager.getInstance().login(name, pwd, new EMCallBack() {

            @Override
            public void onSuccess() {
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        EMGroupManager.getInstance().loadAllGroups();
                        EMChatManager.getInstance().loadAllConversations();
                    }
                });
                // MainActivity opens and this screen finishes only after chat login succeeds, so a
                // server login alone does not leave the screen.
                Intent intent = new Intent(LoginActivity.this, MainActivity.class);
                LoginActivity.this.startActivity(intent);
                LoginActivity.this.finish();
                stopProgress();
            }

            @Override
            public void onProgress(int progress, String status) {
            }

            @Override
            public void onError(int code, String message) {
                // On chat failure the server bean saved by httplogin stays in the cache, but the
                // user stays on this screen.
                LoginActivity.this.runOnUiThread(new Runnable() {
                    public void run() {
                        Toast.makeText(LoginActivity.this, "登录有误", Toast.LENGTH_SHORT).show();
                    }
                });
                stopProgress();
            }
        });
    }

    private void showProgress() {
        // Each call replaces mProgress, so stopProgress cancels only the dialog shown most
        // recently.
        mProgress = ProgressDialog.show(this, "", "Loading...");
    }

    private void stopProgress() {
        // The null check covers the chat login started from beforeSetContentView, which runs
        // without ever showing a dialog.
        if (mProgress != null) {
            mProgress.cancel();
        }
    }
}
