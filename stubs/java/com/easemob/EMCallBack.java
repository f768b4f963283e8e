// Stand-in for the EaseMob chat SDK 2.x (com.easemob.EMCallBack): result of login and logout.
package com.easemob;

public interface EMCallBack {
    void onSuccess();

    void onError(int code, String message);

    void onProgress(int progress, String status);
}
