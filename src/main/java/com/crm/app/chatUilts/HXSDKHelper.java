/*
 * Keeps one chat helper reachable through getInstance and ties together SDK start-up, the data
 * model and the account in use. onInit starts the EMChat SDK, then builds the model through the
 * subclass's createModel. logout closes the local database, clears the stored account and then
 * logs out of the SDK.
 */
package com.crm.app.chatUilts;

import android.content.Context;

import com.crm.app.chatUilts.chatDb.DBManager;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChat;
import com.easemob.chat.EMChatManager;

/**
 * 环信 SDK 的帮助类（单例）：初始化 SDK、保存数据的 model、当前环信账号、退出登录。
 * 构造时把自己登记为唯一实例，子类只需 new 一次。
 */
public abstract class HXSDKHelper {
    /**
     * Set by the constructor, so it holds the most recently constructed helper, and null before
     * any is built.
     */
    private static HXSDKHelper me = null;

    protected Context appContext = null;
    protected HXSDKModel hxModel = null;
    /** 设置过的环信账号，没有设置时用 SDK 当前登录的账号 */
    private String hxId = null;

    public HXSDKHelper() {
        me = this;
    }

    public static HXSDKHelper getInstance() {
        return me;
    }

    /**
     * 初始化环信 SDK 并创建 model
     */
    public synchronized boolean onInit(Context context) {
        appContext = context;
        EMChat.getInstance().init(context);
        // Created after the SDK is initialised and the context is stored, so createModel can use
        // appContext.
        hxModel = createModel();
        return true;
    }

    /**
     * 创建保存数据的 model
     */
    protected abstract HXSDKModel createModel();

    public HXSDKModel getModel() {
        return hxModel;
    }

    public String getHXId() {
        if (hxId == null) {
            // Without an explicit id, the account currently logged in to the SDK is used.
            return EMChatManager.getInstance().getCurrentUser();
        }
        return hxId;
    }

    public void setHXId(String hxId) {
        this.hxId = hxId;
    }

    /**
     * 退出环信登录，关闭当前账号的数据库并清除环信账号
     */
    public void logout(boolean unbindDeviceToken, EMCallBack callback) {
        // The database is closed first, so the next read or write opens it again.
        DBManager.getInstance().closeDB();
        setHXId(null);
        EMChatManager.getInstance().logout(unbindDeviceToken, callback);
    }
}
