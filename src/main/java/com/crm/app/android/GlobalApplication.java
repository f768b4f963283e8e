/*
 * Holds process-wide state for the app. onCreate stores the instance in a static field so that
 * static helpers such as getContext and getVersion can reach it, sets the HTTP connect timeout,
 * starts crash reporting and initialises the chat helper. Activities add and remove themselves
 * from a list, and exit drains that list before ending the process. Login and location values are
 * kept in preferences through SPUtil: the save methods write keys, the get methods read them back
 * with "N" or "-1" defaults, and clearUserData writes those defaults over them. The person and
 * location records share the province_id and city_id keys, so saving either one overwrites the
 * other's values.
 */
package com.crm.app.android;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;
import android.widget.Toast;

import com.crm.app.R;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.locationdetailed;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.utils.SPUtil;
import com.easemob.chat.EMChatManager;
import com.tencent.bugly.crashreport.CrashReport;
import com.zhy.http.okhttp.OkHttpClientManager;

import java.util.LinkedList;
import java.util.concurrent.TimeUnit;

public class GlobalApplication extends Application {
	private String TAG = "GlobalApplication";

	/**
	 * 返回键 退出操作操作上下文且属性
	 */
	private LinkedList<Activity> mActivities = new LinkedList<Activity>();
	/**
	 * Time of the last back press that showed the toast. Starting at 0 means the first press
	 * always shows the toast.
	 */
	private long mLastPressBackKeyTime = 0;
    /**
     * Set in onCreate. The static getters assume onCreate has run, and getVersion dereferences
     * this field without a check.
     */
    private static GlobalApplication sInstance;


	public static Context getContext(){
		return sInstance;
	}


	@Override
	public void onCreate() {
		super.onCreate();
		// Assigned before the chat helper is initialised, because onInit receives this instance.
		sInstance = this;

		// 50000 ms gives a 50-second connect timeout on the shared client of the HTTP manager.
		OkHttpClientManager.getInstance().getOkHttpClient().setConnectTimeout(50000, TimeUnit.MILLISECONDS);

		//腾讯崩溃日志收集
		CrashReport.initCrashReport(getApplicationContext(), "YOUR_BUGLY_APP_ID", false);


        //初始化聊天

		hepler.onInit(sInstance);
	}

	public static GlobalApplication getInstance() {
		if (sInstance == null) {
			sInstance = new GlobalApplication();
		}
		return sInstance;
	}


	/**
	 * Null is ignored. Because this is a list, the same activity can be added twice, and
	 * removeActivity then drops only the first occurrence.
	 */
	public  void addActivity(Activity activity) {
		if (activity != null) {
			mActivities.add(activity);
		}
	}

	public  void removeActivity(Activity activity) {
		if (activity != null) {
			mActivities.remove(activity);
		}
	}

	/**
	 * 退出
	 */
	public  void exit() {

		// poll removes from the head, so the loop ends once the list is empty. Activities that are
		// already finishing are not finished again, and the process then exits with status 0.
		while (mActivities.size() > 0) {
			Activity activity = mActivities.poll();
			if (!activity.isFinishing()) {
				activity.finish();
			}
		}

		System.exit(0);
	}


	/**
	 * Double Click Back Key Come To Exit
	 */
	public void exitWithDoubleClick() {
		// For example, a press at t=10000 shows the toast and records 10000. A press at 11200
		// gives 1200 <= 1500, so exit runs. A press at 11600 instead gives 1600, which shows the
		// toast again and restarts the window.
		if (System.currentTimeMillis() - mLastPressBackKeyTime <= 1500) {
			exit();
		} else {
			Toast.makeText(getApplicationContext(), R.string.exit,
					Toast.LENGTH_SHORT).show();
			mLastPressBackKeyTime = System.currentTimeMillis();
		}
	}


	/**
	 * A field initialiser runs at construction, before onCreate, so the helper exists when onInit
	 * is called.
	 */
	private HXSDKHelperModer hepler=new HXSDKHelperModer();


	public static String getUserName(){
		// The user the chat manager currently treats as logged in.
		return EMChatManager.getInstance().getCurrentUser();
	}

	/**
	 * 保存用户信息
	 */

	public void savePerson(CryptonyBean user, Context context) {
		SPUtil.putAndApply(context, "sign", user.getSign());
		SPUtil.putAndApply(context, "uid", user.getUid());
		SPUtil.putAndApply(context, "province_id", user.getProvince_id());
		SPUtil.putAndApply(context, "city_id", user.getCity_id());
		SPUtil.putAndApply(context, "zone_id", user.getZone_id());
		SPUtil.putAndApply(context, "county_id", user.getCounty_id());

		// Chat credentials are written only when they are non-empty, so a null or empty value
		// leaves any stored credentials in place.
		if (!TextUtils.isEmpty(user.getHx_username())){
			SPUtil.putAndApply(context, "hx_username", user.getHx_username());
		}
		if (!TextUtils.isEmpty(user.getHx_password())){
			SPUtil.putAndApply(context, "hx_password", user.getHx_password());
		}

	}

	/**
	 * 保存用户当前的详细信息
	 * @param taild
	 * @param context
     */
	public void saveLocationDetailed(locationdetailed taild, Context context){
		// County and zone go under "_client" keys, apart from the person's county_id and zone_id.
		// City and province share their keys with savePerson.
		SPUtil.putAndApply(context, "county_id_client", taild.getCounty_id());
		SPUtil.putAndApply(context, "zone_id_client", taild.getZone_id());
		SPUtil.putAndApply(context, "city_id", taild.getCity_id());
		SPUtil.putAndApply(context, "province_id", taild.getProvince_id());
	}

	public locationdetailed getLocationDetailed(Context context){
		locationdetailed bean=new locationdetailed();
		// "-1" is returned for keys that were never written. The casts assume the stored values
		// are strings.
		bean.setCounty_id((String) SPUtil.get(context, "county_id_client", "-1"));
		bean.setZone_id((String) SPUtil.get(context, "zone_id_client", "-1"));
		bean.setCity_id((String) SPUtil.get(context, "city_id", "-1"));
		bean.setProvince_id((String) SPUtil.get(context, "province_id", "-1"));

		return bean;
	}

	/**
	 * 清除用户数据
	 */

	public void clearUserData(Context context) {
		// Every user field is set to "N", so getPerson afterwards sees a sign of "N" and returns
		// null. The chat fields stay null, so savePerson skips them. Because saveLocationDetailed
		// runs last, city_id and province_id end up as "-1", not "N".
		CryptonyBean uesr = new CryptonyBean();
		locationdetailed locationdetaileds = new locationdetailed();
		uesr.setSign("N");
		uesr.setUid("N");
		uesr.setProvince("N");
		uesr.setCounty_id("N");
		uesr.setZone_id("N");
		uesr.setCity_id("N");

		locationdetaileds.setZone_id("-1");
		locationdetaileds.setCounty_id("-1");
		locationdetaileds.setProvince_id("-1");
		locationdetaileds.setCity_id("-1");
		savePerson(uesr, context);
		saveLocationDetailed(locationdetaileds,context);

	}

	/**
	 * 获取用户实体
	 */
	public CryptonyBean getPerson(Context context) {
		CryptonyBean user = new CryptonyBean();

		user.setSign((String) SPUtil.get(context, "sign", "N"));
		user.setUid((String) SPUtil.get(context, "uid", "N"));
		user.setProvince((String) SPUtil.get(context, "province_id", "N"));
		user.setCity_id((String) SPUtil.get(context, "city_id", "N"));
		user.setZone_id((String) SPUtil.get(context, "zone_id", "N"));
		user.setCounty_id((String) SPUtil.get(context, "county_id", "N"));

		user.setHx_username((String) SPUtil.get(context, "hx_username", "N"));
		user.setHx_password((String) SPUtil.get(context, "hx_password", "N"));
		// A sign of "N" marks that no user is saved, and callers receive null. This happens after
		// clearUserData or before the first savePerson.
		if (user.getSign().equals("N"))
			user = null;
		return user;
	}



	public static int getVersion() {
		int versionCode = 0;
		// Reads versionCode for this app's own package. If the lookup throws
		// NameNotFoundException, 0 is returned.
		PackageManager pm = sInstance.getPackageManager();
		PackageInfo info = null;
		try {
			info = pm.getPackageInfo(sInstance.getPackageName(), 0);
			versionCode = info.versionCode;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();

		}

		return versionCode;
	}
	//这个是单纯的环信设置
	public void setUserName(String userName) {
		// Only passes the id to the chat helper. Nothing is written to preferences.
		hepler.setHXId(userName);
	}
}
