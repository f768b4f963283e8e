/*
 * Drives the login screen under Robolectric through a first render, a successful login, three
 * kinds of refusal and a repeat start. A login kept from an earlier test step carries over into a
 * later activity. So the repeat-start test only works because its first login runs before the
 * second LoginActivity is set up. Results are read from shadows: the next started intent and the
 * latest toast.
 */
package com.crm.app;

import android.content.Intent;
import android.widget.ListView;

import com.crm.app.activity.LoginActivity;
import com.crm.app.activity.MainActivity;
import com.crm.app.android.GlobalApplication;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LoginTest extends AppTest {

    /**
     * Builds a fresh LoginActivity, types both fields and taps login, then returns at once without
     * waiting; each caller then waits for the finish or toast it expects.
     */
    private LoginActivity login(String phone, String password) {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        type(activity, R.id.username, phone);
        type(activity, R.id.userpwd, password);
        activity.findViewById(R.id.login).performClick();
        return activity;
    }

    @Test
    public void startShowsTheLoginForm() {
        LoginActivity activity = Robolectric.setupActivity(LoginActivity.class);
        String text = screenText(activity);
        // The forgot-password link text shows the form was inflated.
        assertTrue(text, text.contains("忘记密码"));
        assertTrue(activity.findViewById(R.id.username).isShown());
        // the anonymous identity is fetched in the background
        waitFor(() -> GlobalApplication.getInstance().getPerson(activity) != null);
        // A uid whose first character is 'N' is what this test expects from the identity fetched
        // before any login.
        assertEquals('N', GlobalApplication.getInstance().getPerson(activity).getUid().charAt(0));
    }

    @Test
    public void aRoleOneAccountLogsInAndTheAddressBookListsTheOrgTree() {
        final LoginActivity activity = login("13800138001", "123456");
        // Robolectric records the started MainActivity intent without launching it, so the test
        // checks its class name from the shadow.
        waitFor(activity::isFinishing);
        assertEquals(MainActivity.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());

        // The main screen is built on its own, because the intent above was only recorded, never
        // run.
        ActivityController<MainActivity> main = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity home = main.get();
        // All four bottom tab labels must be visible on the main screen.
        for (int text : new int[]{R.id.main_text_0, R.id.main_text_1, R.id.main_text_2, R.id.main_text_3}) {
            assertTrue(home.findViewById(text).isShown());
        }
        // on connect the org tree is fetched and stored; the address book tab shows it
        waitFor(() -> !helper().getframeworklist().isEmpty());
        // The second tab layout opens the address book; idle runs the fragment change before the
        // tree is laid out and read.
        home.findViewById(R.id.main_layout1).performClick();
        idle();
        ListView tree = home.findViewById(R.id.id_tree);
        String shown = laidOut(tree, 5000);
        // The seeded organisation name must appear among the tree rows laid out.
        assertTrue(shown, shown.contains("示例商贸有限公司"));
    }

    @Test
    public void otherRolesWrongPasswordsAndEmptyNamesAreRefused() {
        LoginActivity other = login("13800138005", "123456");
        // An account whose role is not allowed gets the no_power toast, and no activity is
        // started.
        waitForToast(other.getString(R.string.no_power));
        assertNull(shadowOf(other).getNextStartedActivity());

        LoginActivity wrong = login("13800138001", "000000");
        waitForToast("密码错误");
        assertNull(shadowOf(wrong).getNextStartedActivity());

        LoginActivity empty = login("", "123456");
        // The empty-name toast is read at once, with no wait, so this refusal must already show
        // when the click returns.
        assertEquals(empty.getString(R.string.UserNameNowork), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void startingAgainAfterLoggingInGoesStraightToTheMainScreen() {
        LoginActivity first = login("13800138001", "123456");
        waitFor(first::isFinishing);

        // Setup alone is enough here: with the first login kept, the login screen starts
        // MainActivity and finishes itself during setup.
        LoginActivity again = Robolectric.setupActivity(LoginActivity.class);
        Intent next = shadowOf(again).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(again.isFinishing());
    }
}
