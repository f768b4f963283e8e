// Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMChat): starts the in-memory chat
// session; the logged-in user survives an app restart through SharedPreferences "easemob".
package com.easemob.chat;

import android.content.Context;

public class EMChat {
    private static final EMChat instance = new EMChat();

    public static EMChat getInstance() {
        return instance;
    }

    public void init(Context context) {
        EMChatManager.getInstance().init(context.getApplicationContext());
    }

    public boolean isLoggedIn() {
        return EMChatManager.getInstance().getCurrentUser() != null;
    }
}
