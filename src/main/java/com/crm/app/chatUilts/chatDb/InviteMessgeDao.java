/*
 * Only passes its context to DBManager.onInit when constructed.
 */
package com.crm.app.chatUilts.chatDb;

import android.content.Context;

/**
 * 好友邀请消息（表 new_friends_msgs）
 */
public class InviteMessgeDao {

    public InviteMessgeDao(Context context) {
        DBManager.getInstance().onInit(context);
    }
}
