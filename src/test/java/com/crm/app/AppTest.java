package com.crm.app;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import com.crm.app.chatUilts.chatDb.DBManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.concurrent.Callable;

import crm.CrmServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the CRM server replacement runs on crm.urlhead, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    protected CrmServer server;

    @Before
    public void startServer() throws Exception {
        server = CrmServer.startOnce();
        server.reset();
        // each test is a new install: the chat database of an earlier test is not reused
        DBManager.getInstance().closeDB();
    }

    /** Signs in as the seeded account, as a finished login leaves it: the person saved, the chat logged in. */
    protected CryptonyBean loggedIn(String phone) {
        JsonObject data = server.signIn(phone);
        CryptonyBean person = new Gson().fromJson(data, CryptonyBean.class);
        GlobalApplication.getInstance().savePerson(person, GlobalApplication.getInstance());
        EMChatManager.getInstance().login(person.getHx_username(), person.getHx_password(), new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        return person;
    }

    /** The texts of the shown TextViews (buttons and inputs included) under a view, in order. */
    protected static String screenText(View view) {
        StringBuilder out = new StringBuilder();
        if (view.getVisibility() != View.VISIBLE) {
            return "";
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                out.append(screenText(group.getChildAt(i)));
            }
        }
        return out.toString();
    }

    protected static String screenText(Activity activity) {
        return screenText(activity.getWindow().getDecorView());
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                shadowOf(Looper.getMainLooper()).idle();
                if (condition.call()) {
                    return;
                }
                Thread.sleep(20);
            }
        } catch (Exception e) {
            throw new AssertionError(e);
        }
        fail("condition not met in time");
    }
}
