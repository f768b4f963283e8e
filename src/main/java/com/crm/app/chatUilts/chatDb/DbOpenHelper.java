/*
 * Opens and versions the per-user SQLite database that holds the chat tables. One shared helper is
 * kept in a static field. Its file name is fixed from the current user id when the helper is
 * built, so closeDB must clear it before another user can reach their own file. A version change
 * drops every table and runs onCreate again, so a schema edit that bumps the version loses all
 * stored rows.
 */
package com.crm.app.chatUilts.chatDb;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.crm.app.chatUilts.HXSDKHelper;

public class DbOpenHelper extends SQLiteOpenHelper {

	/**
	 * Raising this makes SQLiteOpenHelper call onUpgrade on existing databases, which wipes all
	 * seven tables.
	 */
	private static final int DATABASE_VERSION = 5;

	private static DbOpenHelper instance;
	

	private static final String USERNAME_TABLE_CREATE = "CREATE TABLE uers (nick TEXT, avatar TEXT, phone TEXT, assessor_uid TEXT,company_name TEXT,parent_id INTEGER, company_job TEXT, My_id INTEGER , username TEXT );";

	private static final String INIVTE_MESSAGE_TABLE_CREATE = "CREATE TABLE new_friends_msgs (id INTEGER PRIMARY KEY AUTOINCREMENT, username TEXT, groupid TEXT, groupname TEXT, reason TEXT, status INTEGER, isInviteFromMe INTEGER, time TEXT); ";

	private static final String TIDAI_USER_TABLE_CREATE = "CREATE TABLE usertale (nick TEXT, avatar TEXT, phone TEXT, assessor_uid TEXT,company_name TEXT,username TEXT PRIMARY KEY);";

	// 用户详情
	private static final String USER_TABLE_DETAILS = "CREATE TABLE UserD ( nick TEXT,avatar TEXT,company_name TEXT,phone TEXT PRIMARY KEY);";

	private static final String CREATE_PREF_TABLE = "CREATE TABLE pref (disabled_groups TEXT, disabled_ids TEXT);";
	
	private static final String ROBOT_TABLE_CREATE = "CREATE TABLE robots (username TEXT PRIMARY KEY, nick TEXT, avatar TEXT);";

	/**
	 * Column names come from ClientDetailsDao so that the DAO and the schema share one spelling;
	 * shopbossphone is the primary key, so two clients with the same boss phone cannot both be
	 * stored.
	 */
	private static final String CLIENTDETAILS_TABLE_CREATE = " CREATE TABLE "
			+ ClientDetailsDao.TABLENAME + "("
			+ ClientDetailsDao.SHOPNAME + " TEXT, "
			+ ClientDetailsDao.SHOPADDRESS + " TEXT, "
			+ ClientDetailsDao.REGISTERSTATE + " INTEGER, "
			+ ClientDetailsDao.SHOPBOSSNAME + " TEXT, "
			+ ClientDetailsDao.SHOPCOMMENT + " TEXT, "
			+ ClientDetailsDao.SHOPBOSSPHONE + " TEXT PRIMARY KEY );";
    private  DbOpenHelper(Context context) {
		// The file name is computed once here, so the helper stays on one user's file for its
		// whole life.
		super(context, getUserDatabaseName(), null, DATABASE_VERSION);
	}

	public static DbOpenHelper getInstance(Context context) {
		if (instance == null) {
			// Keeping the application context stops the static helper from holding on to an
			// activity.
			instance = new DbOpenHelper(context.getApplicationContext());
		}
		return instance;
	}
	/**
	 * 获取当前用户的数据库名
	 */
	private static String getUserDatabaseName() {
		// For example, user id abc gives abc_demo.db; a null id gives null_demo.db through string
		// concatenation.
		return
		HXSDKHelper.getInstance().getHXId() + "_demo.db";
	}

	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(USERNAME_TABLE_CREATE);
		db.execSQL(INIVTE_MESSAGE_TABLE_CREATE);
		db.execSQL(CREATE_PREF_TABLE);
		db.execSQL(TIDAI_USER_TABLE_CREATE);
		db.execSQL(ROBOT_TABLE_CREATE);
	 	db.execSQL(USER_TABLE_DETAILS);
		db.execSQL(CLIENTDETAILS_TABLE_CREATE);
	}

	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// 删除全部表后重新创建
		db.execSQL("DROP TABLE IF EXISTS uers");
		db.execSQL("DROP TABLE IF EXISTS new_friends_msgs");
		db.execSQL("DROP TABLE IF EXISTS pref");
		db.execSQL("DROP TABLE IF EXISTS usertale");
		db.execSQL("DROP TABLE IF EXISTS robots");
        db.execSQL("DROP TABLE IF EXISTS UserD");
		db.execSQL("DROP TABLE IF EXISTS " + ClientDetailsDao.TABLENAME);
		// Calling onCreate after the drops keeps onCreate as the single place where the schema is
		// defined.
		onCreate(db);
	}

	public void closeDB() {
		if (instance != null) {
			try {
				// Opens the database if it is not already open, only to close it; any error is
				// printed, and the helper is still dropped.
				SQLiteDatabase db = instance.getWritableDatabase();
				db.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
			// Clearing the field lets the next getInstance build a helper bound to the file of
			// whichever user is current then.
			instance = null;
		}
	}
}
