/*
 * Runs the account flows under Robolectric: password reset by SMS code, login validation, password
 * change, logout and an expired session. The flows go through real activities and the inherited
 * helpers type, waitFor, waitForToast, home, loggedIn and server. logsIn repeats a full login from
 * a fresh LoginActivity. Each test clicks views and checks toasts and the next started activity.
 */
package com.crm.app;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.TextView;

import com.crm.app.activity.ForgetPasswordActivity;
import com.crm.app.activity.LoginActivity;
import com.crm.app.activity.MainActivity;
import com.crm.app.activity.ModifyPasswordActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.chatUilts.HXSDKHelper;
import com.easemob.EMCallBack;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AccountTest extends AppTest {

    /** Logs in on the login screen and tells whether MainActivity was started. */
    private boolean logsIn(String phone, String password) {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        type(login, R.id.username, phone);
        type(login, R.id.userpwd, password);
        // The toast count is taken before the click. A new toast then marks a failed attempt,
        // while finishing marks a success.
        int toasts = ShadowToast.shownToastCount();
        login.findViewById(R.id.login).performClick();
        waitFor(() -> login.isFinishing() || ShadowToast.shownToastCount() > toasts);
        Intent next = shadowOf(login).getNextStartedActivity();
        // Success means the next started activity is MainActivity. A toast alone, or no started
        // activity, counts as failure.
        return next != null && MainActivity.class.getName().equals(next.getComponent().getClassName());
    }

    /**
     * The reset screen is built from the intent that LoginActivity itself started, so the same
     * extras are used. After the reset, the old password 123456 must fail and the new 654321 must
     * succeed.
     */
    @Test
    public void aForgottenPasswordIsResetWithTheSmsCodeAndTheNewOneLogsIn() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        login.findViewById(R.id.forget_pwd).performClick();
        ForgetPasswordActivity reset = Robolectric.buildActivity(ForgetPasswordActivity.class,
                shadowOf(login).getNextStartedActivity()).setup().get();

        type(reset, R.id.phone, "13800138002");
        reset.findViewById(R.id.sendSecurityCode).performClick();
        waitForToast("发送成功");
        TextView send = reset.findViewById(R.id.sendSecurityCode);
        // Once sending succeeds, the send button is disabled and shows the full 120-second
        // countdown.
        assertFalse(send.isEnabled());
        assertEquals("120秒", send.getText().toString());

        // The code typed is the one the server last issued for this phone.
        type(reset, R.id.SecurityCode, server.lastCode("13800138002"));
        type(reset, R.id.password, "654321");
        reset.findViewById(R.id.ResetPassword).performClick();
        waitForToast("重置成功");
        assertEquals(LoginActivity.class.getName(), shadowOf(reset).getNextStartedActivity().getComponent().getClassName());

        assertFalse(logsIn("13800138002", "123456"));
        assertTrue(logsIn("13800138002", "654321"));
    }

    /**
     * No network, the empty-password check and a failed request are each reported by toast, in
     * that order.
     */
    @Test
    public void theLoginChecksTheNetworkFirstThenTheNameThenThePassword() {
        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        ConnectivityManager cm = (ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = cm.getActiveNetworkInfo();
        // The active network is removed and later restored with the saved info, so later steps run
        // online again.
        shadowOf(cm).setActiveNetworkInfo(null);
        login.findViewById(R.id.login).performClick();
        assertEquals(login.getString(R.string.No_network), ShadowToast.getTextOfLatestToast());

        shadowOf(cm).setActiveNetworkInfo(network);
        type(login, R.id.username, "13800138001");
        login.findViewById(R.id.login).performClick();
        // With a name but no password, the password message is shown, not the network one.
        assertEquals(login.getString(R.string.UserPwdNowork), ShadowToast.getTextOfLatestToast());

        // the identity has come, then the network goes down: the login request fails and says so
        waitFor(() -> GlobalApplication.getInstance().getPerson(login) != null);
        server.offline = true;
        type(login, R.id.userpwd, "123456");
        login.findViewById(R.id.login).performClick();
        waitForToast(login.getString(R.string.No_network));
        // A failed request leaves the login screen open.
        assertFalse(login.isFinishing());
    }

    /**
     * Each row holds a phone, a code, a password and the expected toast. Example: "1380013800" has
     * 10 digits and gets the phone message, and "12345" has 5 characters and fails the 6-character
     * rule.
     */
    @Test
    public void theResetChecksRunInOrderAndAWrongCodeGetsTheServersMessage() {
        ForgetPasswordActivity reset = Robolectric.setupActivity(ForgetPasswordActivity.class);
        reset.findViewById(R.id.sendSecurityCode).performClick();
        assertEquals("请输入正确手机号", ShadowToast.getTextOfLatestToast());

        String[][] entries = {
                {"1380013800", "", "", "请输入正确手机号"},
                {"13800138002", "", "", "请输入正确验证码"},
                {"13800138002", "123456", "", "密码不能为空"},
                {"13800138002", "123456", "12345", "密码长度必须是6位"}};
        for (String[] e : entries) {
            type(reset, R.id.phone, e[0]);
            type(reset, R.id.SecurityCode, e[1]);
            type(reset, R.id.password, e[2]);
            reset.findViewById(R.id.ResetPassword).performClick();
            assertEquals(e[3], ShadowToast.getTextOfLatestToast());
        }

        // No code was ever sent in this test, since the only send attempt had no phone. So the
        // server answers with its wrong-code message and nothing is started.
        type(reset, R.id.password, "654321");
        reset.findViewById(R.id.ResetPassword).performClick();
        waitForToast("验证码错误");
        assertNull(shadowOf(reset).getNextStartedActivity());
    }

    @Test
    public void thePasswordIsChangedFromTheMeTabAndTheNewOneLogsIn() {
        MainActivity main = home();
        // This waits until the user details carry the phone, because the password screen receives
        // it as the phonenumber extra.
        waitFor(() -> "13800138001".equals(helper().getUserDetails().getPhone()));
        main.findViewById(R.id.main_layout3).performClick();
        // idle lets the tab switch finish, so the password row exists before it is clicked.
        idle();
        main.findViewById(R.id.rl_passwordmanagement).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        assertEquals("13800138001", intent.getStringExtra("phonenumber"));

        ModifyPasswordActivity modify = Robolectric.buildActivity(ModifyPasswordActivity.class, intent).setup().get();
        assertEquals("13800138001", text(modify, R.id.me_account));
        type(modify, R.id.new_password, "abcdef");
        // Mismatched entries are rejected locally with a toast before any request is sent.
        type(modify, R.id.agin_password, "abcdeg");
        modify.findViewById(R.id.accomplish).performClick();
        assertEquals("两次密码输入不一致", ShadowToast.getTextOfLatestToast());
        type(modify, R.id.agin_password, "abcdef");
        modify.findViewById(R.id.accomplish).performClick();
        waitFor(modify::isFinishing);
        assertEquals("修改成功", ShadowToast.getTextOfLatestToast());

        // logged out, as the Me tab's log out leaves it
        HXSDKHelper.getInstance().logout(false, new EMCallBack() {
            public void onSuccess() {
            }

            public void onError(int code, String message) {
            }

            public void onProgress(int progress, String status) {
            }
        });
        GlobalApplication.getInstance().clearUserData(main);
        // After logging out, only the new password abcdef is used, and it must log in.
        assertTrue(logsIn("13800138001", "abcdef"));
    }

    @Test
    public void loggingOutReturnsToTheLoginFormAlsoAtTheNextStart() {
        MainActivity main = home();
        main.findViewById(R.id.main_layout3).performClick();
        idle();
        main.findViewById(R.id.exit_login).performClick();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());

        // A fresh login screen after logging out must stay open, start nothing and show the form.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(again.isFinishing());
        assertNull(shadowOf(again).getNextStartedActivity());
        assertTrue(again.findViewById(R.id.username).isShown());
    }

    @Test
    public void anExpiredSessionGetsANewAnonymousIdentityAndShowsTheLoginScreen() {
        loggedIn("13800138001");
        server.reset(); // the server forgets the session: phone/user answers 507
        // On start, MainActivity notices that the session is gone and finishes to the login
        // screen.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(main::isFinishing);
        assertEquals(LoginActivity.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        // The replacement identity's uid starts with 'N'.
        assertEquals('N', GlobalApplication.getInstance().getPerson(main).getUid().charAt(0));

        LoginActivity login = Robolectric.setupActivity(LoginActivity.class);
        assertFalse(login.isFinishing());
        assertTrue(login.findViewById(R.id.username).isShown());
    }
}
