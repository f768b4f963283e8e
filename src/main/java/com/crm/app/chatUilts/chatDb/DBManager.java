/*
 * Single shared access point for the local SQLite tables: the organisation list (uers), contacts
 * (usertale), the user's own details (UserD), robots and clients. onInit must supply a context
 * first. Every read or write gets the database through getDatabase, which asks DbOpenHelper for
 * the current helper and keeps it so closeDB can close it. All public methods are synchronized on
 * the one instance, so calls from different threads run one at a time.
 */
package com.crm.app.chatUilts.chatDb;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.crm.app.bean.ClientDetailsBean;
import com.crm.app.bean.RobotUserBean;
import com.crm.app.bean.UserBean;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 本地数据库的读写（单例），数据库由 DbOpenHelper 按当前环信账号打开
 */
public class DBManager {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static DBManager dbMgr = new DBManager();
    private Context appContext;
    private DbOpenHelper dbHelper;

    public static DBManager getInstance() {
        return dbMgr;
    }

    public synchronized void onInit(Context context) {
        // The application context is kept in place of the caller's, so an activity passed in is
        // not held.
        appContext = context.getApplicationContext();
    }

    private SQLiteDatabase getDatabase() {
        // Fetched afresh on each call and stored, so closeDB closes the helper that was last used.
        dbHelper = DbOpenHelper.getInstance(appContext);
        return dbHelper.getWritableDatabase();
    }

    /**
     * 保存组织架构（替换原有数据）
     */
    public synchronized void saveframeworklist(List<UserBean> list) {
        SQLiteDatabase db = getDatabase();
        // The delete and all inserts share one transaction: if anything throws, endTransaction
        // rolls back and the old rows stay. Only reaching setTransactionSuccessful commits.
        db.beginTransaction();
        try {
            // An empty list leaves the table empty.
            db.delete("uers", null, null);
            for (UserBean user : list) {
                ContentValues values = new ContentValues();
                values.put("nick", user.getNickname());
                values.put("avatar", user.getAvatar());
                values.put("phone", user.getPhone());
                values.put("assessor_uid", user.getAssessor_uid());
                values.put("company_name", user.getCompany_name());
                values.put("parent_id", user.getParent_id());
                values.put("company_job", user.getCompany_job());
                values.put("My_id", user.getId());
                // The column username is filled from hx_username, and getframeworklist copies it
                // back into both fields.
                values.put("username", user.getHx_username());
                db.insert("uers", null, values);
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 组织架构
     */
    public synchronized List<UserBean> getframeworklist() {
        ArrayList<UserBean> list = new ArrayList<UserBean>();
        Cursor cursor = getDatabase().rawQuery("select * from uers", null);
        while (cursor.moveToNext()) {
            UserBean user = new UserBean();
            user.setNickname(cursor.getString(cursor.getColumnIndex("nick")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            user.setAssessor_uid(cursor.getString(cursor.getColumnIndex("assessor_uid")));
            user.setCompany_name(cursor.getString(cursor.getColumnIndex("company_name")));
            // parent_id and My_id are read as ints.
            user.setParent_id(cursor.getInt(cursor.getColumnIndex("parent_id")));
            user.setCompany_job(cursor.getString(cursor.getColumnIndex("company_job")));
            user.setId(cursor.getInt(cursor.getColumnIndex("My_id")));
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            user.setHx_username(user.getUsername());
            list.add(user);
        }
        // Closed after the loop; an empty table gives an empty list.
        cursor.close();
        return list;
    }

    /**
     * 保存一个联系人（同一 username 覆盖）
     */
    public synchronized void saveContact(UserBean user) {
        ContentValues values = new ContentValues();
        values.put("nick", user.getNickname());
        values.put("avatar", user.getAvatar());
        values.put("phone", user.getPhone());
        values.put("assessor_uid", user.getAssessor_uid());
        values.put("company_name", user.getCompany_name());
        values.put("username", user.getUsername());
        // replace inserts the row, or replaces an existing row that clashes with it on a unique
        // key of the table.
        getDatabase().replace("usertale", null, values);
    }

    /**
     * 联系人，key 为 username
     */
    public synchronized Map<String, UserBean> getContactList() {
        Map<String, UserBean> users = new HashMap<String, UserBean>();
        Cursor cursor = getDatabase().rawQuery("select * from usertale", null);
        while (cursor.moveToNext()) {
            UserBean user = new UserBean();
            // The nick column fills both nick and nickname.
            user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
            user.setNickname(user.getNick());
            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
            user.setAssessor_uid(cursor.getString(cursor.getColumnIndex("assessor_uid")));
            user.setCompany_name(cursor.getString(cursor.getColumnIndex("company_name")));
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            // Rows with the same username overwrite earlier ones in the map, so the last row read
            // wins.
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    /**
     * 保存自己的资料（只保留一条）
     */
    public synchronized void saveUserDetails(UserBean user) {
        SQLiteDatabase db = getDatabase();
        ContentValues values = new ContentValues();
        values.put("nick", user.getNickname());
        values.put("avatar", user.getAvatar());
        values.put("company_name", user.getCompany_name());
        values.put("phone", user.getPhone());
        // Deleting before inserting in one transaction leaves at most one row in UserD.
        db.beginTransaction();
        try {
            db.delete("UserD", null, null);
            db.insert("UserD", null, values);
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 自己的资料，没有时返回空的 UserBean
     */
    public synchronized UserBean getUserDetails() {
        UserBean user = new UserBean();
        Cursor cursor = getDatabase().rawQuery("select * from UserD", null);
        // Only the first row is used. An empty table gives a UserBean with none of these fields
        // set.
        if (cursor.moveToFirst()) {
            user.setNickname(cursor.getString(cursor.getColumnIndex("nick")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            user.setCompany_name(cursor.getString(cursor.getColumnIndex("company_name")));
            user.setPhone(cursor.getString(cursor.getColumnIndex("phone")));
        }
        cursor.close();
        return user;
    }

    /**
     * 机器人，key 为 username
     */
    public synchronized Map<String, RobotUserBean> getRobotList() {
        Map<String, RobotUserBean> users = new HashMap<String, RobotUserBean>();
        Cursor cursor = getDatabase().rawQuery("select * from robots", null);
        while (cursor.moveToNext()) {
            RobotUserBean user = new RobotUserBean();
            user.setUsername(cursor.getString(cursor.getColumnIndex("username")));
            user.setNick(cursor.getString(cursor.getColumnIndex("nick")));
            user.setAvatar(cursor.getString(cursor.getColumnIndex("avatar")));
            users.put(user.getUsername(), user);
        }
        cursor.close();
        return users;
    }

    /**
     * 保存客户列表（替换原有数据）
     */
    public synchronized void saveClientandDetailsList(List<ClientDetailsBean> list) {
        // Same transaction pattern as saveframeworklist. Using replace means rows in the list that
        // clash on a unique key overwrite each other, where a plain insert would be refused.
        SQLiteDatabase db = getDatabase();
        db.beginTransaction();
        try {
            db.delete(ClientDetailsDao.TABLENAME, null, null);
            for (ClientDetailsBean bean : list) {
                db.replace(ClientDetailsDao.TABLENAME, null, clientValues(bean));
            }
            db.setTransactionSuccessful();
        } finally {
            db.endTransaction();
        }
    }

    /**
     * 保存一个客户（同一手机号覆盖）
     */
    public synchronized void saveClientDetails(ClientDetailsBean bean) {
        getDatabase().replace(ClientDetailsDao.TABLENAME, null, clientValues(bean));
    }

    /**
     * Shared by both client save paths, so they write the same columns. Note the mapping: nickname
     * goes to SHOPBOSSNAME and phone to SHOPBOSSPHONE.
     */
    private ContentValues clientValues(ClientDetailsBean bean) {
        ContentValues values = new ContentValues();
        values.put(ClientDetailsDao.SHOPNAME, bean.getShop_name());
        values.put(ClientDetailsDao.SHOPADDRESS, bean.getAddress());
        values.put(ClientDetailsDao.REGISTERSTATE, bean.getStatus());
        values.put(ClientDetailsDao.SHOPBOSSNAME, bean.getNickname());
        values.put(ClientDetailsDao.SHOPCOMMENT, bean.getDescription());
        values.put(ClientDetailsDao.SHOPBOSSPHONE, bean.getPhone());
        return values;
    }

    /**
     * 客户列表，key 为手机号
     */
    public synchronized Map<String, ClientDetailsBean> getClientDetailsList() {
        Map<String, ClientDetailsBean> clients = new HashMap<String, ClientDetailsBean>();
        Cursor cursor = getDatabase().rawQuery("select * from " + ClientDetailsDao.TABLENAME, null);
        while (cursor.moveToNext()) {
            ClientDetailsBean bean = new ClientDetailsBean();
            bean.setShop_name(cursor.getString(cursor.getColumnIndex(ClientDetailsDao.SHOPNAME)));
            bean.setAddress(cursor.getString(cursor.getColumnIndex(ClientDetailsDao.SHOPADDRESS)));
            bean.setStatus(cursor.getString(cursor.getColumnIndex(ClientDetailsDao.REGISTERSTATE)));
            bean.setNickname(cursor.getString(cursor.getColumnIndex(ClientDetailsDao.SHOPBOSSNAME)));
            bean.setDescription(cursor.getString(cursor.getColumnIndex(ClientDetailsDao.SHOPCOMMENT)));
            bean.setPhone(cursor.getString(cursor.getColumnIndex(ClientDetailsDao.SHOPBOSSPHONE)));
            // Keyed by phone; a later row with the same phone replaces an earlier one, and a null
            // phone becomes the null key.
            clients.put(bean.getPhone(), bean);
        }
        cursor.close();
        return clients;
    }

    /**
     * 关闭当前账号的数据库，下次使用时按当时的环信账号重新打开
     */
    public synchronized void closeDB() {
        // A second call finds dbHelper null and does nothing.
        if (dbHelper != null) {
            dbHelper.closeDB();
            dbHelper = null;
        }
    }
}
