/*
 * Checks for a newer app version. checkUpdate posts the installed version code to the version API;
 * when the reply's data.version is larger, showUpdateDialog shows the server's notes. Otherwise a
 * "latest version" toast appears only if isShowToast is set. Network errors and unreadable replies
 * are only printed, so the user sees nothing.
 */
package com.crm.app.utils;

import android.content.Context;
import android.support.v7.app.AlertDialog;

import com.crm.app.Api;
import com.crm.app.android.GlobalApplication;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * 检查新版本：把当前版本号发给服务器，服务器返回的版本号更大时提示用户
 * 返回 {"status":"200","msg":"","data":{"version":"2","content":"更新说明"}}
 */
public class UpdateManager {
    private Context mContext;
    /** 已是最新版本时是否提示 */
    private boolean isShowToast;

    public UpdateManager(Context context, boolean isShowToast) {
        this.mContext = context;
        this.isShowToast = isShowToast;
    }

    public void checkUpdate() {
        final int versionCode = GlobalApplication.getVersion();
        Map<String, String> params = new HashMap<>();
        params.put("version", "" + versionCode);
        new OkHttpRequest.Builder()
                .url(Api.VERSION)
                .params(params)
                .tag(this)
                .post(new ResultCallback<String>() {
                    @Override
                    public void onError(Request request, Exception e) {
                        // Only printed, even when isShowToast is true, so a failed manual check
                        // shows no message.
                        e.printStackTrace();
                    }

                    @Override
                    public void onResponse(String response) {
                        try {
                            // Throws if data is missing; the catch below then ends the check
                            // silently.
                            JSONObject data = new JSONObject(response).getJSONObject("data");
                            // The server sends the version as a string: "2" parses to 2, while a
                            // non-numeric value throws NumberFormatException and is ignored.
                            int serverCode = Integer.parseInt(data.getString("version"));
                            // An equal or lower server version counts as up to date: installed 2
                            // and server 2 gives no dialog.
                            if (serverCode > versionCode) {
                                // optString gives "" when content is missing, which the length
                                // check in showUpdateDialog relies on.
                                showUpdateDialog(data.optString("content"));
                            } else if (isShowToast) {
                                ToastUtils.showToast(mContext, "已经是最新版本");
                            }
                        } catch (JSONException | NumberFormatException e) {
                            e.printStackTrace();
                        }
                    }
                });
    }

    private void showUpdateDialog(String content) {
        String message = "发现新版本，请及时更新";
        // Notes are added on a new line only when present; otherwise the dialog shows just the
        // fixed message.
        if (content.length() > 0) {
            message = message + "\n" + content;
        }
        // mContext must be able to show a dialog, such as an activity; the OK button only closes
        // the dialog.
        new AlertDialog.Builder(mContext)
                .setTitle("版本更新")
                .setMessage(message)
                .setPositiveButton("确定", null)
                .show();
    }
}
