/*
 * Drives the address-book tab of the main screen, the colleague details and chat screens, the
 * add-colleague form and the colleague picker against the CRM server replacement, reseeded before
 * each test. Most tests log in and reach the main screen through home(), then open the org tree
 * with addressBook(), expand departments with open() and find person rows with row(). An activity
 * started by a tap is taken from the shadow's queue of started intents and built by hand, so each
 * check follows exactly one tap. The picker test writes OverallData.Users and reads
 * OverallData.uid and name, static state shared with the app's screens.
 */
package com.crm.app;

import android.Manifest;
import android.content.Intent;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ListView;

import com.crm.app.activity.AddColleague;
import com.crm.app.activity.ChatActivity;
import com.crm.app.activity.ComContactActivity;
import com.crm.app.activity.ContactDetailsActivity;
import com.crm.app.activity.MainActivity;
import com.crm.app.bean.UserBean;
import com.crm.app.entity.OverallData;
import com.crm.app.nodeAnnotation.Node;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class AddressBookTest extends AppTest {

    /**
     * The looper is idled after the tab tap so that work the click posted has run before the tree
     * is looked up.
     */
    private static ListView addressBook(MainActivity main) {
        main.findViewById(R.id.main_layout1).performClick();
        idle();
        return main.findViewById(R.id.id_tree);
    }

    /** The laid out row of a tree that shows text. */
    private static View row(ListView tree, String text) {
        // Laying the tree out 5000 px high makes the ListView create child views for the rows that
        // fit; only those children are searched, so a row further down fails here even if the
        // adapter holds it.
        laidOut(tree, 5000);
        for (int i = 0; i < tree.getChildCount(); i++) {
            if (screenText(tree.getChildAt(i)).contains(text)) {
                return tree.getChildAt(i);
            }
        }
        // The message carries everything the tree shows, so a failure tells which rows did appear.
        throw new AssertionError(text + " is not in\n" + screenText(tree));
    }

    /** Taps the department rows in turn, which opens them. */
    private static void open(ListView tree, String... departments) {
        // Order matters: a department's rows exist only once its parent is expanded, and each call
        // to row() lays the tree out again so the newly expanded rows become children.
        // getPositionForView turns the child into its adapter position, which is passed as both
        // position and id.
        for (String d : departments) {
            View r = row(tree, d);
            int position = tree.getPositionForView(r);
            tree.performItemClick(r, position, position);
        }
    }

    /**
     * Expanding the company and then the department shows the sibling departments and the
     * logged-in account's own row, and a colleague's row leads to details and a dial.
     */
    @Test
    public void aColleagueInTheTreeOpensTheirDetailsAndIsCalled() {
        MainActivity main = home();
        ListView tree = addressBook(main);
        open(tree, "示例商贸有限公司", "销售部");
        String shown = laidOut(tree, 5000);
        assertTrue(shown, shown.contains("市场部") && shown.contains("行政部") && shown.contains("张伟"));

        // Only the rl_02 part of a person row is clicked; that is the area that opens the details
        // screen.
        row(tree, "李娜").findViewById(R.id.rl_02).performClick();
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        assertEquals("李娜", text(details, R.id.ContactsName));
        // The details screen shows the number with its middle four digits masked, while the dial
        // intent checked below carries all eleven digits.
        assertEquals("138****8002", text(details, R.id.phoneNum));
        assertEquals("销售部", text(details, R.id.company_name));

        // The permission is granted on the application's shadow before the tap; without it the tap
        // is refused with a toast, as the third test checks.
        shadowOf(details.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        details.findViewById(R.id.callphone).performClick();
        Intent call = shadowOf(details).getNextStartedActivity();
        assertEquals(Intent.ACTION_CALL, call.getAction());
        assertEquals("tel:13800138002", call.getDataString());
    }

    @Test
    public void aChatFromTheDetailsShowsTheSentTextAndItsConversation() {
        MainActivity main = home();
        ListView tree = addressBook(main);
        open(tree, "示例商贸有限公司", "销售部");
        row(tree, "李娜").findViewById(R.id.rl_02).performClick();
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.chatmessage).performClick();
        Intent intent = shadowOf(details).getNextStartedActivity();
        assertEquals("lina", intent.getStringExtra("userId"));

        ChatActivity chat = Robolectric.buildActivity(ChatActivity.class, intent).setup().get();
        type(chat, R.id.chat_input, "明天一起拜访客户");
        chat.findViewById(R.id.chat_send).performClick();
        ListView messages = chat.findViewById(R.id.chat_list);
        assertTrue(screenText(row(messages, "明天一起拜访客户")).contains("zhangwei"));

        // The main screen built at the start is still alive, so switching to its first tab and
        // idling lets it show the conversation just made.
        main.findViewById(R.id.main_layout0).performClick();
        idle();
        ListView conversations = main.findViewById(R.id.message_list);
        assertTrue(screenText(row(conversations, "明天一起拜访客户")).contains("lina"));
    }

    @Test
    public void chattingWithOneselfAndCallingWithoutThePermissionAreRefused() {
        MainActivity main = home();
        ListView tree = addressBook(main);
        open(tree, "示例商贸有限公司", "销售部");
        // message_id on the logged-in account's own row is refused with a toast, and the null
        // check confirms that the refused tap queued no activity.
        row(tree, "张伟").findViewById(R.id.message_id).performClick();
        assertEquals("不能和自己聊天", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivity());

        row(tree, "李娜").findViewById(R.id.rl_02).performClick();
        ContactDetailsActivity details = Robolectric.buildActivity(ContactDetailsActivity.class,
                shadowOf(main).getNextStartedActivity()).setup().get();
        details.findViewById(R.id.callphone).performClick();
        // No permission is granted in this test, so the call tap gives the No_persion_phone toast
        // and starts nothing.
        assertEquals(details.getString(R.string.No_persion_phone), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(details).getNextStartedActivity());
    }

    /**
     * The add button starts AddColleague for a result with request code 100; on success that
     * screen finishes with result code 100 and the new person lands in the helper's contact list.
     */
    @Test
    public void anAddedColleagueIsStoredAndShownInTheAddressBook() {
        MainActivity main = home();
        ListView tree = addressBook(main);
        main.findViewById(R.id.add).performClick();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);

        AddColleague add = Robolectric.buildActivity(AddColleague.class, started.intent).setup().get();
        assertEquals("添加同事", text(add, R.id.head_title));
        type(add, R.id.write_phone, "13800138009");
        type(add, R.id.write_username, "赵六");
        add.findViewById(R.id.addColleague).performClick();
        // The add request is answered on OkHttp's threads, so the test waits for the screen to
        // finish instead of checking right after the tap.
        waitFor(add::isFinishing);
        assertEquals("添加成功", ShadowToast.getTextOfLatestToast());
        assertEquals(100, shadowOf(add).getResultCode());
        // Contacts are keyed by "crm" followed by the phone, so 13800138009 is found as
        // crm13800138009.
        assertEquals("赵六", helper().getContactList().get("crm13800138009").getNickname());

        // Passing code 100 back to the main screen makes it load the org tree again; the wait
        // polls the helper's list because that answer also arrives asynchronously.
        shadowOf(main).receiveResult(started.intent, 100, null);
        waitFor(() -> {
            for (UserBean u : helper().getframeworklist()) {
                if ("赵六".equals(u.getNickname())) return true;
            }
            return false;
        });
        open(tree, "示例商贸有限公司", "销售部");
        assertTrue(screenText(row(tree, "赵六")).contains("13800138009"));
    }

    /**
     * The form checks the phone first, then the nickname, and only then asks the server.
     */
    @Test
    public void addingAColleagueChecksThePhoneThenTheNameThenAsksTheServer() {
        loggedIn("13800138001");
        // No login-based main screen is needed here, so the account is only signed in and the form
        // built without extras.
        AddColleague add = Robolectric.setupActivity(AddColleague.class);
        String[][] entries = {
                {"", "", "请输入正确手机号"},
                {"1380013800", "赵六", "请输入正确手机号"},
                {"13800138009", "", add.getString(R.string.pleanWritenickname)}};
        // Each entry overwrites both fields: an empty phone, a ten-digit phone with a name, and a
        // valid phone with an empty name each give their own toast, so none of them reaches the
        // server.
        for (String[] e : entries) {
            type(add, R.id.write_phone, e[0]);
            type(add, R.id.write_username, e[1]);
            add.findViewById(R.id.addColleague).performClick();
            assertEquals(e[2], ShadowToast.getTextOfLatestToast());
        }
        // An existing colleague's number passes the local checks, and only the server's answer
        // refuses it; the form stays open.
        type(add, R.id.write_phone, "13800138002");
        type(add, R.id.write_username, "李娜");
        add.findViewById(R.id.addColleague).performClick();
        waitForToast("该手机号已是同事");
        assertFalse(add.isFinishing());
    }

    /**
     * flag 1 lets several colleagues be ticked and confirmed with ll_right, flag 2 picks one and
     * closes at once.
     */
    @Test
    public void thePickerTicksSeveralColleaguesOrPicksOne() {
        home();
        // no list yet: the rows still show (SimpleTreeAdapter's null check)
        OverallData.Users = null;
        ComContactActivity several = Robolectric.buildActivity(ComContactActivity.class,
                new Intent().putExtra("flag", 1)).setup().get();
        ListView tree = several.findViewById(R.id.id_tree);
        open(tree, "示例商贸有限公司", "销售部");
        assertTrue(laidOut(tree, 5000).contains("李娜"));

        // Ticking adds the tapped Node to this list and unticking removes it, so it has to exist
        // before the first tap.
        OverallData.Users = new ArrayList<Node>();
        // ticked and unticked again: the box is cleared with the selection
        row(tree, "张伟").findViewById(R.id.rl_02).performClick();
        assertTrue(((CheckBox) row(tree, "张伟").findViewById(R.id.check_box)).isChecked());
        row(tree, "张伟").findViewById(R.id.rl_02).performClick();
        assertTrue(OverallData.Users.isEmpty());
        assertFalse(((CheckBox) row(tree, "张伟").findViewById(R.id.check_box)).isChecked());
        row(tree, "张伟").findViewById(R.id.rl_02).performClick();
        row(tree, "李娜").findViewById(R.id.rl_02).performClick();
        assertEquals(2, OverallData.Users.size());
        // The second tick sits at index 1, so after ticking the own row and then the other
        // colleague, get(1) is the colleague with uid 1002.
        assertEquals("1002", OverallData.Users.get(1).getAssessor_uid());
        assertTrue(((CheckBox) row(tree, "李娜").findViewById(R.id.check_box)).isChecked());
        several.findViewById(R.id.ll_right).performClick();
        assertTrue(several.isFinishing());
        // Confirming with ll_right finishes the picker with RESULT_OK.
        assertEquals(android.app.Activity.RESULT_OK, shadowOf(several).getResultCode());

        ComContactActivity one = Robolectric.buildActivity(ComContactActivity.class,
                new Intent().putExtra("flag", 2)).setup().get();
        // In single-pick mode the function bar is not shown.
        assertFalse(one.findViewById(R.id.function).isShown());
        tree = one.findViewById(R.id.id_tree);
        // The new picker builds its own tree, so the departments have to be opened again before a
        // person can be tapped.
        open(tree, "示例商贸有限公司", "市场部");
        row(tree, "王强").findViewById(R.id.rl_02).performClick();
        assertEquals("1003", OverallData.uid);
        assertEquals("王强", OverallData.name);
        assertTrue(one.isFinishing());
    }
}
