// Stand-in for the EaseMob chat SDK 2.x (com.easemob.chat.EMContact): a chat user name and nick.
// No other instance fields: subclasses are parsed by Gson.
package com.easemob.chat;

public class EMContact {
    protected String username;
    protected String nick;

    public EMContact() {
    }

    public String getUsername() {
        return username;
    }

    public void setUsername(String username) {
        this.username = username;
    }

    public String getNick() {
        return nick;
    }

    public void setNick(String nick) {
        this.nick = nick;
    }
}
