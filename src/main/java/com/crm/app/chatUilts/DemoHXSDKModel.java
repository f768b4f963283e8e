/*
 * Model that keeps chat-related data in the local database by passing every call to a UserDao or a
 * ClientDetailsDao created in the constructor. Creating the UserDao also gives the context to
 * DBManager, so the database can be opened on the first read or write.
 */
package com.crm.app.chatUilts;

import android.content.Context;

import com.crm.app.bean.ClientDetailsBean;
import com.crm.app.bean.RobotUserBean;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.chatDb.ClientDetailsDao;
import com.crm.app.chatUilts.chatDb.UserDao;

import java.util.List;
import java.util.Map;

/**
 * 数据保存在本地数据库（当前环信账号的数据库）
 */
public class DemoHXSDKModel extends HXSDKModel {
    private UserDao userDao;
    private ClientDetailsDao clientDetailsDao;

    public DemoHXSDKModel(Context ctx) {
        super(ctx);
        // UserDao's constructor runs DBManager.onInit, which must happen before any database call.
        userDao = new UserDao(ctx);
        clientDetailsDao = new ClientDetailsDao(ctx);
    }

    public Map<String, RobotUserBean> getRobotList() {
        // Map keyed by username, from table robots.
        return userDao.getRobotUser();
    }

    public void saveContact(UserBean user) {
        userDao.saveContact(user);
    }

    public Map<String, UserBean> getContactList() {
        return userDao.getContactList();
    }

    /**
     * 组织架构（ArrayList）
     */
    public List<UserBean> getframeworklist() {
        // Rows of table uers, in the order the query returns them.
        return userDao.getframeworklist();
    }

    public Map<String, ClientDetailsBean> getClientDetailsList() {
        return clientDetailsDao.getClientdetailsList();
    }

    public void saveUserDetails(UserBean user) {
        userDao.saveUserDetails(user);
    }

    /**
     * 自己的资料，没有保存过时返回空的 UserBean
     */
    public UserBean getUserDetails() {
        // Only the first row of UserD is read.
        return userDao.getUserDetails();
    }
}
