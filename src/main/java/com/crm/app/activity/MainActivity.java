/*
 * Hosts the app's main screen: a four-button bottom bar switching among MessageFragment,
 * AddressBookFragment, AppFragment and MeFragment, plus the handling of chat SDK connection and
 * message events. Each fragment is created on its first selection and afterwards only hidden or
 * shown, while chooseTab repaints the bar so only the chosen icon and label are blue. When the
 * chat connection comes up, the organisation list and the profile are fetched using the stored
 * sign and uid; a 507 reply fetches new credentials and sends the user to LoginActivity. Changing
 * the avatar runs from a photo result through cropping, a local save and an upload to a profile
 * update.
 */
package com.crm.app.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemClock;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.util.Pair;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.crm.app.Api;
import com.crm.app.R;
import com.crm.app.android.GlobalApplication;
import com.crm.app.base.BaseActivity;
import com.crm.app.bean.BaseList;
import com.crm.app.bean.Basebean;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.bean.Testbean;
import com.crm.app.bean.UserBean;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.chatUilts.chatDb.InviteMessgeDao;
import com.crm.app.chatUilts.chatDb.UserDao;
import com.crm.app.entity.BaseEntity;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.Upload;
import com.crm.app.fragment.AddressBookFragment;
import com.crm.app.fragment.AppFragment;
import com.crm.app.fragment.MeFragment;
import com.crm.app.fragment.MessageFragment;
import com.crm.app.utils.FileUtil;
import com.crm.app.utils.ToastUtils;
import com.crm.app.utils.UIUtils;
import com.crm.app.utils.UpdateManager;
import com.easemob.EMCallBack;
import com.easemob.EMConnectionListener;
import com.easemob.EMEventListener;
import com.easemob.EMNotifierEvent;
import com.easemob.chat.EMChatManager;
import com.easemob.chat.EMContactListener;
import com.easemob.chat.EMContactManager;
import com.easemob.chat.EMMessage;
import com.squareup.okhttp.Request;
import com.zhy.http.okhttp.callback.ResultCallback;
import com.zhy.http.okhttp.request.OkHttpRequest;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Acts as the click listener for the four bar layouts and as the chat event listener registered in
 * onResume.
 */
public class MainActivity extends BaseActivity implements View.OnClickListener, EMEventListener {

    private long exitTime = 0;
    private InviteMessgeDao inviteMessgeDao;
    private UserDao userdao;
    /**
     * 定义控件
     */
    private MessageFragment chatHistoryfragment;
    /**
     * Stays null until tab 1 is first opened, so the organisation-list response checks it before
     * refreshing.
     */
    private AddressBookFragment contactsfragment;
    private AppFragment app_F;
    private MeFragment me_F;
    private ImageView main_menu_0, main_menu_1, main_menu_2, main_menu_3;
    private TextView main_text_0, main_text_1, main_text_2, main_text_3;

    private View[] bt_layout = new View[4]; // 定义按钮布局数组
    private int[] bt_layout_id = new int[]{R.id.main_layout0, R.id.main_layout1, R.id.main_layout2, R.id.main_layout3}; //按钮布局对应的ID

    /**
     * Only onClick updates this; refreshUI reads it to decide whether the message list is on
     * screen.
     */
    private int currentTabIndex = 0;


    /**
     * Kept in a field so onDestroy removes the same instance that HXInit added.
     */
    private MyConnectionListener connectionListener = null;

    @Override
    protected void initView(Bundle savedInstanceState) {
        // Must be set before setTabselect below, which begins its transaction on this manager.
        fragmentManager = getSupportFragmentManager();
        HXInit();
        /**
         * 初始化ids
         */
        main_menu_0 = getView(R.id.main_menu_0);
        main_menu_1 = getView(R.id.main_menu_1);
        main_menu_2 = getView(R.id.main_menu_2);
        main_menu_3 = getView(R.id.main_menu_3);

        main_text_0 = getView(R.id.main_text_0);
        main_text_1 = getView(R.id.main_text_1);
        main_text_2 = getView(R.id.main_text_2);
        main_text_3 = getView(R.id.main_text_3);

        getView(R.id.main_layout0).setOnClickListener(this);
        getView(R.id.main_layout1).setOnClickListener(this);
        getView(R.id.main_layout2).setOnClickListener(this);
        getView(R.id.main_layout3).setOnClickListener(this);
        // Tab 0 is shown first, matching the initial currentTabIndex of 0.
        setTabselect(0);
        chooseTab(0);
        checkUpdate();
    }

    private void checkUpdate() {

        // The Handler is built on the UI thread, so the update check runs on that thread 2000 ms
        // after initView.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {

                UpdateManager updateManager = new UpdateManager(
                        MainActivity.this, false);
                updateManager.checkUpdate();
            }
        }, 2000);

    }

    @Override
    protected int initcontentView() {
        return R.layout.activity_main;
    }

    FragmentManager fragmentManager;
    /***
     * 环信获取通信录和加入群聊初始化
     */
    private void HXInit() {
        // Neither DAO field is read again in this class; the organisation list is saved through a
        // new UserDao.
        inviteMessgeDao = new InviteMessgeDao(this);
        userdao = new UserDao(this);
        // Every callback of this contact listener is empty, so contact changes trigger nothing
        // here.
        EMContactManager.getInstance().setContactListener(new MyContactListener());
        connectionListener = new MyConnectionListener();
        EMChatManager.getInstance().addConnectionListener(connectionListener);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // 取消注册连接监听
        if (connectionListener != null) {
            EMChatManager.getInstance().removeConnectionListener(connectionListener);
        }
        // The contact manager outlives this screen; the listener set in HXInit is dropped too.
        EMContactManager.getInstance().setContactListener(null);
    }

    private void refreshUI() {
        // Callers include chat SDK events and network callbacks; runOnUiThread runs the body at
        // once on the UI thread and posts it otherwise.
        this.runOnUiThread(new Runnable() {
            public void run() {
                // Only the message tab is refreshed, and only while it is the current tab; the
                // address book is refreshed separately after the list download.
                if (currentTabIndex == 0) {
                    if (chatHistoryfragment != null) {
                        chatHistoryfragment.refresh();
                    }
                }
            }
        });
    }

    public void asyncFetframewordkFromServer() {
        // The only place the crypbean field is assigned; the other request methods read the stored
        // person into locals instead.
        crypbean = GlobalApplication.getInstance().getPerson(MainActivity.this);

        Map<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Api.PHONE_USER).params(params);
        builder.post(new ResultCallback<Basebean<BaseList<UserBean>>>() {

            @Override
            public void onError(Request request, Exception e) {
                ToastUtils.showToast(MainActivity.this, R.string.No_network);
            }

            @Override
            public void onResponse(Basebean<BaseList<UserBean>> response) {
                // Statuses other than 200 and 507 are ignored, and a 200 reply with no data or no
                // list changes nothing.
                if (response.getStatus().equals("200")) {
                    if (response.getData() != null) {
                        if (response.getData().getList() != null) {
                            ((HXSDKHelperModer) HXSDKHelper.getInstance()).setframeworklist(response.getData().getList());
                            // The list goes both into the helper model in memory and into the
                            // database, then both list tabs are refreshed.
                            UserDao dao = new UserDao(MainActivity.this);
                            dao.saveframeworklist(response.getData().getList());
                            refreshUI();
                            if (contactsfragment != null) contactsfragment.refresh();
                        }
                    }
                } else if (response.getStatus().equals("507")) {
                    // A 507 status leads to requestAnonymity, which on success stores new
                    // credentials and logs out to the login screen.
                    requestAnonymity();
                }

            }
        });

    }

    private void requestAnonymity() {
        Map<String, String> params = new HashMap<>();
        // The request carries only this fixed pair, no sign or uid.
        params.put("test", "test");
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Api.CRYPTONYM).params(params);
        builder.post(new ResultCallback<Basebean<CryptonyBean>>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Basebean<CryptonyBean> data) {
                if (data.getStatus().equals("200")) {
                    // The returned person is saved before and again after exitlogin; the logout
                    // finishes asynchronously, so its onSuccess runs later.
                    GlobalApplication.getInstance().savePerson(data.getData(), MainActivity.this);
                    exitlogin();
                    GlobalApplication.getInstance().savePerson(data.getData(), MainActivity.this);
                }
            }
        });
    }

    public void exitlogin() {
        // Logout errors are ignored, leaving the user on this screen.
        HXSDKHelper.getInstance().logout(false, new EMCallBack() {

            @Override
            public void onSuccess() {
                runOnUiThread(new Runnable() {
                    public void run() {
                        // Runs on the UI thread because the SDK may report success on another
                        // thread; this screen closes and the login screen opens.
                        finish();
                        startActivity(new Intent(MainActivity.this, LoginActivity.class));
                    }
                });
            }

            @Override
            public void onProgress(int progress, String status) {

            }

            @Override
            public void onError(int code, final String message) {
            }
        });
    }

    @Override
    public void onClick(View v) {
        // Each bar layout id maps to one index 0 to 3, and the same index drives the fragment, the
        // bar colours and currentTabIndex.
        switch (v.getId()) {
            case R.id.main_layout0:
                setTabselect(0);
                chooseTab(0);
                currentTabIndex = 0;
                break;
            case R.id.main_layout1:
                setTabselect(1);
                chooseTab(1);
                currentTabIndex = 1;
                break;
            case R.id.main_layout2:
                setTabselect(2);
                chooseTab(2);
                currentTabIndex = 2;
                break;
            case R.id.main_layout3:
                setTabselect(3);
                chooseTab(3);
                currentTabIndex = 3;
                break;
            default:
                break;
        }

    }

    /***
     * 页面操作
     *
     * @param index 显示
     */
    public void setTabselect(int index) {
        // 开启一个Fragment事务
        FragmentTransaction transactio = fragmentManager
                .beginTransaction();
        // 先隐藏掉所有的Fragment,以防止有多个Fragment显示在界面上的情况
        hideFragmnets(transactio);
        // setTabselect already repaints the bar, so its callers' own chooseTab call repeats that
        // work.
        chooseTab(index);
        switch (index) {
            case 0:
                // First visit adds the fragment to show_layout; later visits only show it, so its
                // view and state survive tab switches.
                if (chatHistoryfragment == null) {
                    chatHistoryfragment = new MessageFragment();
                    transactio.add(R.id.show_layout, chatHistoryfragment);
                } else {
                    transactio.show(chatHistoryfragment);
                }
                break;
            case 1:
                if (contactsfragment == null) {
                    contactsfragment = new AddressBookFragment();
                    transactio.add(R.id.show_layout, contactsfragment);
                } else {
                    transactio.show(contactsfragment);
                }

                break;
            case 2:
                if (app_F == null) {
                    app_F = new AppFragment();
                    transactio.add(R.id.show_layout, app_F);
                } else {
                    transactio.show(app_F);
                }
                break;

            case 3:
                if (me_F == null) {
                    me_F = new MeFragment();
                    transactio.add(R.id.show_layout, me_F);
                } else {
                    transactio.show(me_F);
                }
                break;
            default:
                break;
        }
        // Commits even after the activity has saved its state, where commit would throw; such a
        // change can be lost if the activity is recreated.
        transactio.commitAllowingStateLoss();
    }

    /**
     * 当fragment已被实例化，就隐藏起来
     *
     * @param transactio
     */
    private void hideFragmnets(FragmentTransaction transactio) {
        // Fragments not yet created are skipped; the one to show is re-shown after this in the
        // same transaction.
        if (chatHistoryfragment != null) {
            transactio.hide(chatHistoryfragment);
        }
        if (contactsfragment != null) {
            transactio.hide(contactsfragment);
        }
        if (app_F != null) {
            transactio.hide(app_F);
        }
        if (me_F != null) {
            transactio.hide(me_F);
        }
    }

    /**
     * 状态重置
     */
    public void resetState() {
        // 背景图片
        main_menu_0.setBackgroundResource(R.drawable.information_w);
        main_menu_1.setBackgroundResource(R.drawable.address_w);
        main_menu_2.setBackgroundResource(R.drawable.apply_w);
        main_menu_3.setBackgroundResource(R.drawable.my_w);
        // 字体颜色
        main_text_0.setTextColor(getResources().getColor(R.color.grey_text));
        main_text_1.setTextColor(getResources().getColor(R.color.grey_text));
        main_text_2.setTextColor(getResources().getColor(R.color.grey_text));
        main_text_3.setTextColor(getResources().getColor(R.color.grey_text));
    }

    /**
     * 显示选中
     *
     * @param index 索引
     */
    public void chooseTab(int index) {
        // Everything is reset to grey first, so for index 0 to 3 exactly one tab is blue, and any
        // other index leaves all grey.
        resetState();
        switch (index) {
            case 0:
                main_menu_0.setBackgroundResource(R.drawable.information_b);
                // 字体颜色
                main_text_0.setTextColor(getResources().getColor(R.color.blue_text));
                break;
            case 1:
                main_menu_1.setBackgroundResource(R.drawable.address_b);
                // 字体颜色
                main_text_1.setTextColor(getResources().getColor(R.color.blue_text));
                break;
            case 2:
                main_menu_2.setBackgroundResource(R.drawable.apply_b);
                // 字体颜色
                main_text_2.setTextColor(getResources().getColor(R.color.blue_text));
                break;
            case 3:
                main_menu_3.setBackgroundResource(R.drawable.my_b);
                // 字体颜色
                main_text_3.setTextColor(getResources().getColor(R.color.blue_text));
                break;
            default:
                break;
        }
    }


    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {// 系统自动调用
        // Back is handed to exitWithDoubleClick, and super's back handling is not run for this
        // key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            GlobalApplication.getInstance().exitWithDoubleClick();
        } else {
            return super.onKeyDown(keyCode, event);
        }
        // Reached only for the back key; every other key returns super's result above.
        return false;
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Registration here pairs with removal in onStop, so events still arrive between onPause
        // and onStop, and a return from onStop registers again.
        EMChatManager.getInstance().registerEventListener(this,
                new EMNotifierEvent.Event[]{EMNotifierEvent.Event.EventNewMessage,
                        EMNotifierEvent.Event.EventOfflineMessage, EMNotifierEvent.Event.EventConversationListChanged});
    }

    @Override
    protected void onStop() {
        super.onStop();
        EMChatManager.getInstance().unregisterEventListener(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onEvent(EMNotifierEvent event) {
        // All three subscribed events just refresh the message list through refreshUI.
        switch (event.getEvent()) {
            case EventNewMessage:
                EMMessage message = (EMMessage) event.getData();
                //刷新UI
                refreshUI();
                break;
            case EventOfflineMessage:
                refreshUI();
                break;
            case EventConversationListChanged:
                refreshUI();
                break;

            default:
                break;
        }
    }

    private CryptonyBean crypbean;

    /***
     * 用户信息
     */
    public void HttpPersonage() {
        // This local shadows the crypbean field, so the field keeps whatever
        // asyncFetframewordkFromServer last stored.
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(MainActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Api.PERSION_CENTER).params(params);
        builder.post(new ResultCallback<Testbean>() {
            @Override
            public void onError(Request request, Exception e) {
            }

            @Override
            public void onResponse(Testbean data) {
                if (data.getStatus().equals("200")) {
                    // A new UserBean with only these four fields replaces the saved user details;
                    // any other field is left at its default.
                    UserBean u = new UserBean();
                    u.setImages_head(data.getData().getImages_head());
                    u.setPhone(data.getData().getPhone());
                    u.setNickname(data.getData().getNickname());
                    u.setCompany_name(data.getData().getCompany_name());
                    ((HXSDKHelperModer) HXSDKHelper.getInstance()).saveUserDetails(u);
                }

            }
        });
    }

    /**
     * onConnected can run more than once over the activity's life, and each connection downloads
     * the list and profile again.
     */
    public class MyConnectionListener implements EMConnectionListener {

        @Override
        public void onConnected() {
            //重新获取通讯录，加入群聊
            asyncFetframewordkFromServer();
            // Both requests run asynchronously and independently; neither waits for the other.
            HttpPersonage();
        }

        @Override
        public void onDisconnected(int error) {
        }
    }

    /**
     * All handlers are empty, so the listener set in HXInit only occupies the SDK's single contact
     * listener slot.
     */
    public class MyContactListener implements EMContactListener {
        @Override
        public void onContactAdded(List<String> usernameList) {
        }

        @Override
        public void onContactDeleted(List<String> usernameList) {
        }

        @Override
        public void onContactInvited(String username, String reason) {
        }

        @Override
        public void onContactAgreed(String username) {
        }

        @Override
        public void onContactRefused(String username) {
        }
    }

    /**
     * Request code of the crop activity started by startPhotoZoom; its result is read in
     * onActivityResult.
     */
    private static final int REQUESTCODE_CUTTING = 2;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Request codes 0 and 111 bring a photo to crop, 2 brings the cropped image, and 100 only
        // reloads the organisation list.
        switch (requestCode) {
            case 0:
                if (resultCode == RESULT_OK) {
                    // Cropping needs RESULT_OK and a non-empty PHOTO_URL; a NullPointerException
                    // from the crop step is only logged.
                    if (!TextUtils.isEmpty(IntentConstants.PHOTO_URL)) {
                        try {
                            startPhotoZoom(IntentConstants.PHOTO_URL);
                        } catch (NullPointerException e) {
                            e.printStackTrace();
                        }
                    }
                }
                break;

            case REQUESTCODE_CUTTING: {
                if (data == null) {
                    break;
                }
                Bundle extras = data.getExtras();
                if (extras != null) {
                    // The crop intent asked for return-data, so the cropped bitmap arrives as the
                    // data extra; a null bitmap shows the cancelled toast.
                    Bitmap photo = extras.getParcelable("data");
                    if (photo == null) {
                        Toast.makeText(MainActivity.this, "你已经取消了！", Toast.LENGTH_SHORT).show();
                        break;
                    }

                    // The file name is the calling thread's CPU time in milliseconds plus .jpg,
                    // for example 5321.jpg; the saved path is then uploaded.
                    String urlpath = FileUtil.saveFile(MainActivity.this, SystemClock.currentThreadTimeMillis() + ".jpg", photo);

                    setPicToView(urlpath);
                    break;
                }
                // 没有裁剪数据时继续执行下面的刷新通讯录
            }

            // Also reached by falling through from the crop case when the result has no extras.
            case 100:
                // The added colleague is in the server's tree; its answer refreshes the address book.
                asyncFetframewordkFromServer();
                break;

            case 111:
                // The flag is set and then cleared straight away, so this case always tries the
                // first entry of PHOTO_LIST when the list is non-empty.
                IntentConstants.PHOTO_FLAG = true;
                if (IntentConstants.PHOTO_FLAG) {
                    try {
                        IntentConstants.PHOTO_FLAG = false;
                        if (IntentConstants.PHOTO_LIST.size() > 0) {
                            String urlPath = IntentConstants.PHOTO_LIST.get(0).getSourcePath();
                            startPhotoZoom(urlPath);
                        }
                    } catch (NullPointerException e) {
                        e.printStackTrace();
                    }
                }
                break;

            default:
                break;
        }
    }

    public void startPhotoZoom(String uri) {
        File temp = new File(uri);
        // A path that is not an existing regular file only prints a message; no crop starts and no
        // result arrives.
        boolean isFile = temp.isFile();
        if (!isFile) {
            System.out.println("没有检测到该图片");
            return;
        } else {
            Intent intent = new Intent("com.android.camera.action.CROP");
            intent.setDataAndType(Uri.fromFile(temp), "image/*");
            // These extras ask for a 1:1 crop scaled to 200 by 200 pixels and returned as a bitmap
            // in the result, which the REQUESTCODE_CUTTING case reads.
            intent.putExtra("crop", "true");
            intent.putExtra("aspectX", 1);
            intent.putExtra("aspectY", 1);
            intent.putExtra("outputX", 200);
            intent.putExtra("outputY", 200);
            intent.putExtra("return-data", true);
            startActivityForResult(intent, REQUESTCODE_CUTTING);
        }

    }

    /**
     * Kept in a field so the upload callbacks can close the dialog shown in setPicToView.
     */
    private ProgressDialog mProgress;

    private void setPicToView(String urlpath) {
        // The dialog is cancelled in both upload outcomes, so it closes on an error as well as on
        // a reply.
        mProgress = ProgressDialog.show(this, "", "Loading...");
        File file = new File(urlpath);
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(MainActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        // Sent as an upload with sign and uid as fields and the image under images_head.
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Api.VISIT_UPLOAD).params(params).files(new Pair<String, File>("images_head", file));
        builder.upload(new ResultCallback<BaseEntity<Upload>>() {
            @Override
            public void onError(Request request, Exception e) {
                mProgress.cancel();
                e.printStackTrace();
                ToastUtils.showToast(MainActivity.this, R.string.No_network);
            }

            @Override
            public void onResponse(BaseEntity<Upload> response) {
                mProgress.cancel();
                // An error reply (for example an expired login) carries no path: its message is shown.
                if (response.getData() == null) {
                    ToastUtils.showToast(MainActivity.this, response.getMsg());
                    return;
                }
                // Stored in the oss_path field because sethead_img's reply handler reads that
                // field, not its own argument.
                oss_path = response.getData().getImages_head().getOss_path();
                sethead_img(oss_path);
            }
        });
    }

    /**
     * Written by setPicToView's reply and read after the profile update; if a second upload
     * finishes first, the later path is what gets saved.
     */
    private String oss_path;
    private void sethead_img(final String urlpath) {
        CryptonyBean crypbean = GlobalApplication.getInstance().getPerson(MainActivity.this);
        Map<String, String> params = new HashMap<>();
        params.put("sign", crypbean.getSign());
        params.put("uid", crypbean.getUid());
        // The server's storage path for the uploaded image becomes the profile's avatar value.
        params.put("images_head", urlpath);
        OkHttpRequest.Builder builder = new OkHttpRequest.Builder().url(Api.PERSION_SET).params(params);
        builder.post(new ResultCallback<String>() {

            @Override
            public void onError(Request request, Exception e) {
                e.printStackTrace();
                ToastUtils.showToast(MainActivity.this, R.string.No_network);
            }

            @Override
            public void onResponse(String data) {
                // Only a saved avatar is kept on the phone; a refusal shows the server's message.
                if (!UIUtils.isConnect(data)) {
                    ToastUtils.showToast(MainActivity.this, UIUtils.errorMsg(data));
                    return;
                }
                // Only the avatar field of the cached user details changes; the other fields are
                // saved back as they were.
                UserBean u = ((HXSDKHelperModer)HXSDKHelper.getInstance()).getUserDetails();
                u.setImages_head(oss_path);
                ((HXSDKHelperModer)HXSDKHelper.getInstance()).saveUserDetails(u);
                // Calls the Me fragment's onResume directly so it redraws with the new avatar.
                me_F.onResume();

            }
        });
    }


}
