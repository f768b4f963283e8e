/*
 * Robot contact that extends the Easemob contact type and adds an avatar, the only field declared
 * here.
 */
package com.crm.app.bean;

import com.easemob.chat.EMContact;

/**
 * 机器人联系人（表 robots：username、nick、avatar）
 */
public class RobotUserBean extends EMContact {
    private String avatar;

    public String getAvatar() {
        return avatar;
    }

    public void setAvatar(String avatar) {
        this.avatar = avatar;
    }
}
