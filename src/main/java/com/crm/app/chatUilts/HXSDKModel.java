/*
 * Base for chat data stores; it only keeps the context it is given.
 */
package com.crm.app.chatUilts;

import android.content.Context;

/**
 * 环信相关数据的存储
 */
public abstract class HXSDKModel {
    protected Context context;

    public HXSDKModel(Context ctx) {
        context = ctx;
    }
}
