// Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMContactManager): keeps the contact
// listener; no contact events happen in the stand-in.
package com.easemob.chat;

public class EMContactManager {
    private static final EMContactManager instance = new EMContactManager();
    private EMContactListener listener;

    public static EMContactManager getInstance() {
        return instance;
    }

    public void setContactListener(EMContactListener listener) {
        this.listener = listener;
    }
}
