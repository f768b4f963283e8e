/*
 * Thin wrapper that passes each call to the shared DBManager, after giving it the context in the
 * constructor.
 */
package com.crm.app.chatUilts.chatDb;

import android.content.Context;

import com.crm.app.bean.RobotUserBean;
import com.crm.app.bean.UserBean;

import java.util.List;
import java.util.Map;

/**
 * 组织架构、联系人、自己的资料和机器人（表 uers、usertale、UserD、robots）
 */
public class UserDao {

    public UserDao(Context context) {
        // Makes sure DBManager has a context before any method below uses the database.
        DBManager.getInstance().onInit(context);
    }

    /**
     * 保存组织架构
     */
    public void saveframeworklist(List<UserBean> list) {
        // Replaces the whole stored organisation list with the one given.
        DBManager.getInstance().saveframeworklist(list);
    }

    public List<UserBean> getframeworklist() {
        return DBManager.getInstance().getframeworklist();
    }

    public void saveContact(UserBean user) {
        // A single contact, added or replaced.
        DBManager.getInstance().saveContact(user);
    }

    public Map<String, UserBean> getContactList() {
        return DBManager.getInstance().getContactList();
    }

    public void saveUserDetails(UserBean user) {
        DBManager.getInstance().saveUserDetails(user);
    }

    public UserBean getUserDetails() {
        return DBManager.getInstance().getUserDetails();
    }

    public Map<String, RobotUserBean> getRobotUser() {
        return DBManager.getInstance().getRobotList();
    }
}
