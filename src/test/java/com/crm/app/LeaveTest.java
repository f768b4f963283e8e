/*
 * Robolectric tests that drive the leave screens against the server object from AppTest. They log
 * in by phone number, fill the request form and its calendar pop-up, pick approvers through the
 * contacts screen, approve or reject, and then read the leave rows the server stored. Each test
 * starts by clearing the statics that screens use to hand data to each other. Activities are built
 * and moved through their lifecycle by hand, and an activity started by a click is followed by
 * building the one its intent names. waitFor calls wait for the background work's effect to show
 * on screen.
 */
package com.crm.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.PopupWindow;

import com.crm.app.activity.ApproverActivity;
import com.crm.app.activity.ApproverPassActivity;
import com.crm.app.activity.ComContactActivity;
import com.crm.app.activity.LeaveActivity;
import com.crm.app.activity.MeLeaveActivity;
import com.crm.app.activity.PhotoPickerActivity;
import com.crm.app.activity.StatisticsActivity;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LeaveTest extends AppTest {

    @Before
    public void newInstall() {
        // the app's hand-overs between screens are statics, which outlive a test in this JVM
        OverallData.uid = null;
        OverallData.name = null;
        OverallData.refresh = false;
        OverallData.uploads.clear();
        OverallData.Users.clear();
        // The photo picker's choice travels back in PHOTO_LIST with PHOTO_FLAG set, and the tests
        // below write both before delivering the picker's result.
        IntentConstants.PHOTO_LIST.clear();
        IntentConstants.PHOTO_FLAG = false;
    }

    /** Picks the leave days in the calendar pop-up: months ahead, the days, and whether it starts in the afternoon / ends in the morning. */
    private static void chooseDays(MeLeaveActivity form, int monthsAhead, boolean startPm, boolean endAm, int... days) {
        // This click must come first, because the pop-up read next is whichever one the
        // application showed last.
        form.findViewById(R.id.me_leave_time).performClick();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        View content = popup.getContentView();
        // Each press moves the calendar one month on, and zero presses leave it on the current
        // month.
        for (int i = 0; i < monthsAhead; i++) {
            content.findViewById(R.id.calendar_popup_next).performClick();
        }
        // The pop-up is laid out so the day cells exist as views before they are looked up and
        // tapped.
        laidOut(content, 5000);
        View card = ((ViewGroup) content.findViewById(R.id.calendar_popup_card)).getChildAt(0);
        // The tapped year and month come from today plus monthsAhead, matching the months stepped
        // through above. Calendar.MONTH counts from 0, hence the +1 passed to tapDay.
        Calendar month = Calendar.getInstance();
        month.add(Calendar.MONTH, monthsAhead);
        // Days are tapped in the order given, but tap order does not decide the start: the apply
        // test taps 12 before 10 and still sees 10 as the start.
        for (int day : days) {
            tapDay(card, month.get(Calendar.YEAR), month.get(Calendar.MONTH) + 1, day);
        }
        // The start-half and end-half buttons are pressed after the days, then OK closes the
        // pop-up and hands the choice to the form.
        content.findViewById(startPm ? R.id.calendar_popup_start_pm : R.id.calendar_popup_start_am).performClick();
        content.findViewById(endAm ? R.id.calendar_popup_end_am : R.id.calendar_popup_end_pm).performClick();
        content.findViewById(R.id.calendar_popup_ok).performClick();
    }

    /**
     * Linear search of the server's leaves table by its leave_id string, returning null when no
     * row matches.
     */
    private JsonObject leave(String id) {
        for (JsonElement e : server.table("leaves")) {
            if (e.getAsJsonObject().get("leave_id").getAsString().equals(id)) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /**
     * Builds the unpadded year-month prefix the form prints. For example, from December 2024
     * monthAhead(1) gives "2025-1-", since MONTH 0 plus 1 is 1.
     */
    private static String monthAhead(int n) {
        Calendar c = Calendar.getInstance();
        c.add(Calendar.MONTH, n);
        return c.get(Calendar.YEAR) + "-" + (c.get(Calendar.MONTH) + 1) + "-";
    }

    @Test
    public void theLeaveAppListsMyLeavesAndATapOpensTheApproval() {
        // Logs in as the applicant of leave 6001, the one leave the server holds at the start.
        loggedIn("13800138002");
        // openApp returns the intent the home tile for the leave app sends, and that intent must
        // name LeaveActivity.
        Intent open = openApp("请假");
        assertEquals(LeaveActivity.class.getName(), open.getComponent().getClassName());
        LeaveActivity list = Robolectric.buildActivity(LeaveActivity.class, open).setup().get();
        // The list fills in asynchronously, so the checks wait until the leave type text is on
        // screen.
        waitFor(() -> shown(list).contains("病假"));
        String text = shown(list);
        assertTrue(text, text.contains("共1.0天"));
        assertTrue(text, text.contains("2024-05-20 09:00:00—2024-05-20 17:30:00"));
        assertTrue(text, text.contains("等待张伟审批"));

        // Tapping the row opens the approval screen for that leave, which is passed as the
        // leave_id extra.
        list.findViewById(R.id.leave_item).performClick();
        Intent next = shadowOf(list).getNextStartedActivity();
        assertEquals(ApproverActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("6001", next.getStringExtra("leave_id"));
    }

    @Test
    public void applyingForLeaveSendsTheTypeDaysReasonApproverAndPhotosAndItShowsInTheList() throws Exception {
        loggedIn("13800138003");
        // The list is opened from the app tile, and its add button then starts the form.
        ActivityController<LeaveActivity> leaves = Robolectric.buildActivity(LeaveActivity.class, openApp("请假")).setup();
        waitFor(() -> leaves.get().findViewById(R.id.leave_text).isShown());
        leaves.get().findViewById(R.id.me_leave).performClick();
        ActivityController<MeLeaveActivity> controller = Robolectric.buildActivity(MeLeaveActivity.class,
                shadowOf(leaves.get()).getNextStartedActivity()).setup();
        // The list is paused and stopped so that restart().resume() below brings it back and makes
        // it fetch again.
        leaves.pause().stop();
        MeLeaveActivity form = controller.get();

        // The chosen type button is sent as type "3", as checked below.
        form.findViewById(R.id.bj).performClick();
        // Picks days 10 to 12 next month, starting and ending in the afternoon. Three days minus
        // half a day for the afternoon start gives the 2.5 checked next.
        chooseDays(form, 1, true, false, 12, 10);
        String text = shown(form);
        assertTrue(text, text.contains("统计 : 2.5天"));
        assertTrue(text, text.contains("起 : " + monthAhead(1) + "10 下午"));
        assertTrue(text, text.contains("止 : " + monthAhead(1) + "12 下午"));
        type(form, R.id.me_leave_ed, "家中有事");

        // The approver button opens the contacts screen with flag 2, and picking a contact
        // finishes that screen.
        form.findViewById(R.id.approver_select).performClick();
        Intent toContacts = shadowOf(form).getNextStartedActivity();
        assertEquals(2, toContacts.getIntExtra("flag", 0));
        ComContactActivity contacts = Robolectric.buildActivity(ComContactActivity.class, toContacts).setup().get();
        pick(contacts, "张伟");
        assertTrue(contacts.isFinishing());
        // The form shows the picked approver only after it is paused and resumed, as it is when
        // returning from the contacts screen.
        controller.pause().resume();
        assertTrue(shown(form).contains("张伟"));

        // a photo from the album: the adder cell, then the picker, which leaves its choice in PHOTO_LIST
        ((RecyclerView) form.findViewById(R.id.me_leave_rc)).getChildAt(0)
                .findViewById(R.id.camera_image).performClick();
        // Option 1 of the source dialog is the one that starts PhotoPickerActivity.
        chooseInDialog(1);
        Intent toPicker = shadowOf(form).getNextStartedActivity();
        assertEquals(PhotoPickerActivity.class.getName(), toPicker.getComponent().getClassName());
        // The picker's choice is written straight into PHOTO_LIST as a temporary file made by png,
        // with PHOTO_FLAG set. Receiving RESULT_OK then makes the form start uploading it.
        ImageItem item = new ImageItem();
        item.setSourcePath(png(File.createTempFile("leave", ".png")).getPath());
        IntentConstants.PHOTO_LIST.add(item);
        IntentConstants.PHOTO_FLAG = true;
        shadowOf(form).receiveResult(toPicker, Activity.RESULT_OK, null);
        // sent while the photo is still uploading, the form waits for it
        form.findViewById(R.id.leave_submit).performClick();
        assertEquals("正在上传图片...", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // When the upload is done, OverallData.uploads holds its one entry, and only then does a
        // second submit go through.
        waitFor(() -> OverallData.uploads.size() == 1);

        form.findViewById(R.id.leave_submit).performClick();
        waitFor(form::isFinishing);
        // The new leave is stored as 6002.
        JsonObject sent = leave("6002");
        assertEquals("1003", sent.get("uid").getAsString());
        assertEquals("3", sent.get("type").getAsString());
        assertEquals("2.5", sent.get("holiday").getAsString());
        // An afternoon start is sent as 13:00:00 and an afternoon end as 17:30:00, both with the
        // unpadded month prefix the form shows.
        assertEquals(monthAhead(1) + "10 13:00:00", sent.get("day_start").getAsString());
        assertEquals(monthAhead(1) + "12 17:30:00", sent.get("day_end").getAsString());
        assertEquals("家中有事", sent.get("content").getAsString());
        // The first step of the approval list names the chosen approver's uid, and files holds the
        // one uploaded photo.
        assertEquals("1001", sent.getAsJsonArray("list").get(0).getAsJsonObject().get("assessor_uid").getAsString());
        assertEquals(1, sent.getAsJsonArray("files").size());

        // Bringing the stopped list back makes it fetch again, so the new 2.5-day leave appears
        // with its pending approver.
        leaves.restart().resume();
        waitFor(() -> shown(leaves.get()).contains("共2.5天"));
        text = shown(leaves.get());
        assertTrue(text, text.contains("病假"));
        assertTrue(text, text.contains("等待张伟审批"));
    }

    @Test
    public void theApproverRepliesAndAgreesAndBothListsShowThePass() {
        loggedIn("13800138001");
        // Logged in as the approver named on leave 6001, the list shows that leave as awaiting
        // their decision.
        ActivityController<LeaveActivity> leaves = Robolectric.buildActivity(LeaveActivity.class).setup();
        waitFor(() -> shown(leaves.get()).contains("等待张伟审批"));
        leaves.get().findViewById(R.id.leave_item).performClick();
        ApproverActivity approval = Robolectric.buildActivity(ApproverActivity.class,
                shadowOf(leaves.get()).getNextStartedActivity()).setup().get();
        leaves.pause().stop();
        waitFor(() -> shown(approval).contains("感冒发烧，请假一天"));
        String text = shown(approval);
        assertTrue(text, text.contains("李娜"));
        assertTrue(text, text.contains("病假"));
        // The detail screen joins the two times with a plain hyphen, while the list uses an em
        // dash.
        assertTrue(text, text.contains("2024-05-20 09:00:00-2024-05-20 17:30:00 共1.0天"));
        assertTrue(text, text.contains("等待张伟审批"));
        // ap_L is shown while this user may still act on the leave, and the rejection test expects
        // it hidden once the leave is decided.
        assertTrue(approval.findViewById(R.id.ap_L).isShown());

        // The text typed in this reply dialog becomes the approver's opinion on the step, as the
        // stored content checks below.
        approval.findViewById(R.id.ap_add_reply).performClick();
        Dialog reply = ShadowDialog.getLatestDialog();
        ((EditText) reply.findViewById(R.id.reply_ed)).setText("注意休息");
        reply.findViewById(R.id.reply_yes).performClick();
        approval.findViewById(R.id.ap_agree).performClick();
        // the opinion is given with 回复: the approve dialog holds its title and two buttons, no box
        Dialog approve = ShadowDialog.getLatestDialog();
        // The title and the row of buttons are the dialog's only two children, and the row's text
        // is the two button labels, one per line.
        ViewGroup buttons = (ViewGroup) approve.findViewById(R.id.approve_add).getParent();
        assertEquals(2, ((ViewGroup) buttons.getParent()).getChildCount());
        assertEquals("添加下一审批人\n完成审批\n", screenText(buttons));
        // Finishing without adding a next approver closes the leave as passed.
        approve.findViewById(R.id.approve_finish).performClick();
        waitFor(approval::isFinishing);

        JsonObject checked = leave("6001");
        // Status 1 means passed, on both the leave and its first step. The rejection and offline
        // tests show 2 for rejected and 0 for pending.
        assertEquals("1", checked.get("status").getAsString());
        JsonObject step = checked.getAsJsonArray("list").get(0).getAsJsonObject();
        assertEquals("1", step.get("status").getAsString());
        assertEquals("注意休息", step.get("content").getAsString());

        // The pass shows both in the approver's list, once it is brought back, and in the
        // applicant's list, opened after switching login.
        leaves.restart().resume();
        waitFor(() -> shown(leaves.get()).contains("通过审核"));
        loggedIn("13800138002");
        LeaveActivity applicant = Robolectric.setupActivity(LeaveActivity.class);
        waitFor(() -> shown(applicant).contains("通过审核"));
    }

    @Test
    public void anApproverCanPassTheLeaveOnAndTheNextOneRejectsIt() {
        loggedIn("13800138001");
        openApp("请假");
        // The approval screen is opened straight from an intent carrying only leave_id.
        ApproverActivity first = Robolectric.buildActivity(ApproverActivity.class,
                new Intent().putExtra("leave_id", "6001")).setup().get();
        waitFor(() -> first.findViewById(R.id.ap_L).isShown());
        first.findViewById(R.id.ap_agree).performClick();
        Dialog approve = ShadowDialog.getLatestDialog();
        // Adding a next approver starts the contacts screen for a result.
        approve.findViewById(R.id.approve_add).performClick();
        Intent toContacts = shadowOf(first).getNextStartedActivityForResult().intent;
        pick(Robolectric.buildActivity(ComContactActivity.class, toContacts).setup().get(), "刘洋");
        // The result comes back cancelled with no data, yet the applicant later sees the picked
        // contact as the pending approver. So the pick reaches the approval screen by some route
        // other than the result intent.
        shadowOf(first).receiveResult(toContacts, Activity.RESULT_CANCELED, null);
        // Finishing now passes the leave on to the added approver instead of closing it.
        approve.findViewById(R.id.approve_finish).performClick();
        waitFor(first::isFinishing);

        loggedIn("13800138002");
        LeaveActivity applicant = Robolectric.setupActivity(LeaveActivity.class);
        waitFor(() -> shown(applicant).contains("等待刘洋审批"));

        // The added approver sees the first approver's pass in the history and can still reject.
        loggedIn("13800138004");
        ApproverActivity second = Robolectric.buildActivity(ApproverActivity.class,
                new Intent().putExtra("leave_id", "6001")).setup().get();
        waitFor(() -> second.findViewById(R.id.ap_L).isShown());
        String text = shown(second);
        assertTrue(text, text.contains("张伟:通过审核"));
        assertTrue(text, text.contains("等待刘洋审批"));
        second.findViewById(R.id.ap_disagree).performClick();
        waitFor(second::isFinishing);
        // Rejection by the second approver sets the leave's status to 2.
        assertEquals("2", leave("6001").get("status").getAsString());

        // afterwards neither may act on it again
        loggedIn("13800138001");
        ApproverActivity again = Robolectric.buildActivity(ApproverActivity.class,
                new Intent().putExtra("leave_id", "6001")).setup().get();
        // The first approver now sees the rejection and no action row.
        waitFor(() -> shown(again).contains("刘洋:未通过审核"));
        assertFalse(again.findViewById(R.id.ap_L).isShown());
        loggedIn("13800138002");
        LeaveActivity after = Robolectric.setupActivity(LeaveActivity.class);
        waitFor(() -> shown(after).contains("未通过审核"));
    }

    @Test
    public void statisticsShowOneMonthAtATimeAcrossYears() {
        loggedIn("13800138002");
        LeaveActivity leaves = Robolectric.setupActivity(LeaveActivity.class);
        leaves.findViewById(R.id.leave_st).performClick();
        StatisticsActivity stats = Robolectric.buildActivity(StatisticsActivity.class,
                shadowOf(leaves).getNextStartedActivity()).setup().get();
        Calendar now = Calendar.getInstance();
        waitFor(() -> stats.findViewById(R.id.sta_T).isShown());
        // The screen opens on the current month, written as the year, then 年, the unpadded month
        // and 月.
        assertTrue(shown(stats).contains(now.get(Calendar.YEAR) + "年" + (now.get(Calendar.MONTH) + 1) + "月"));

        // back month by month to May 2024, over the turns of the years
        while (!shown(stats).contains("2024年5月")) {
            stats.findViewById(R.id.st_last).performClick();
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        String text = shown(stats);
        assertTrue(text, text.contains("李娜"));
        assertTrue(text, text.contains("共1.0天"));
        assertTrue(text, text.contains("病假"));
        assertTrue(text, text.contains("2024-05-20 09:00:00 - 2024-05-20 17:30:00"));
        // sta_T is hidden for a month with leaves and shown for one without, as for the empty June
        // that follows.
        assertFalse(stats.findViewById(R.id.sta_T).isShown());

        stats.findViewById(R.id.st_next_btn).performClick();
        waitFor(() -> stats.findViewById(R.id.sta_T).isShown());
        text = shown(stats);
        assertTrue(text, text.contains("2024年6月"));
        assertFalse(text, text.contains("李娜"));
    }

    @Test
    public void leaveDaysFollowTheChosenDaysAndHalves() {
        loggedIn("13800138003");
        // Each chooseDays call opens the pop-up on the current month, and its result replaces the
        // previous choice rather than adding to it.
        MeLeaveActivity form = Robolectric.setupActivity(MeLeaveActivity.class);
        // one day, morning to afternoon: a whole day
        chooseDays(form, 0, false, false, 3);
        assertTrue(shown(form), shown(form).contains("1.0天"));
        // one half day
        chooseDays(form, 0, true, false, 3);
        assertTrue(shown(form), shown(form).contains("0.5天"));
        // two days: both ends count, each end taken as a half day takes half a day off
        chooseDays(form, 0, false, false, 3, 4);
        assertTrue(shown(form), shown(form).contains("统计 : 2.0天"));
        // Days 3 to 7 are five days. An afternoon start and a morning end take off half a day
        // each, leaving 4.0.
        chooseDays(form, 0, true, true, 3, 7);
        assertTrue(shown(form), shown(form).contains("统计 : 4.0天"));
    }

    @Test
    public void submittingNeedsAReasonAndAnApproverOtherThanMe() {
        loggedIn("13800138003");
        openApp("请假");
        ActivityController<MeLeaveActivity> controller = Robolectric.buildActivity(MeLeaveActivity.class).setup();
        MeLeaveActivity form = controller.get();
        // Submitting with an empty reason is refused before the approver is checked.
        form.findViewById(R.id.leave_submit).performClick();
        assertEquals("内容不能为空", ShadowToast.getTextOfLatestToast());
        type(form, R.id.me_leave_ed, "事由");
        form.findViewById(R.id.leave_submit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

        form.findViewById(R.id.approver_select).performClick();
        // Picking the logged-in user as approver is refused with no_uid_me on resume, and the form
        // stays without an approver.
        pick(Robolectric.buildActivity(ComContactActivity.class, shadowOf(form).getNextStartedActivity()).setup().get(), "王强");
        controller.pause().resume();
        assertEquals(form.getString(R.string.no_uid_me), ShadowToast.getTextOfLatestToast());
        form.findViewById(R.id.leave_submit).performClick();
        assertEquals("请选择审批人", ShadowToast.getTextOfLatestToast());

        // a reason of spaces only: the server refuses it and the form stays as it is
        form.findViewById(R.id.approver_select).performClick();
        pick(Robolectric.buildActivity(ComContactActivity.class, shadowOf(form).getNextStartedActivity()).setup().get(), "张伟");
        controller.pause().resume();
        // A reason of only spaces passes the form's own empty check. The refusal comes from the
        // server with the same message, and the table still holds only the starting leave.
        type(form, R.id.me_leave_ed, "  ");
        form.findViewById(R.id.leave_submit).performClick();
        waitForToast("内容不能为空");
        assertFalse(form.isFinishing());
        assertEquals("  ", text(form, R.id.me_leave_ed));
        assertEquals(1, server.table("leaves").size());
    }

    /** Opens the form at half past that hour (the clock's zone moved), gives a reason and 张伟, sends it and returns the leave sent. */
    private JsonObject sentAt(int hour) {
        Calendar utc = Calendar.getInstance(TimeZone.getTimeZone("UTC"));
        // Computes the offset m, in minutes, that puts local time at hour:30 now. For example,
        // hour 8 at 22:10 UTC gives 510 - 1330 = -820, which wraps to 620, so GMT+10:20 and 08:30
        // the next day. Seconds are ignored.
        int m = ((hour * 60 + 30 - utc.get(Calendar.HOUR_OF_DAY) * 60 - utc.get(Calendar.MINUTE)) % 1440 + 1440) % 1440;
        // Offsets above twelve hours are taken the other way round, so m stays within -719 to
        // +720. For example, 930 becomes -510, written as GMT-08:30.
        m = m > 720 ? m - 1440 : m;
        // The default zone changes for the whole JVM, and the calling test restores it.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%s%02d:%02d", m < 0 ? "-" : "+", Math.abs(m) / 60, Math.abs(m) % 60)));
        ActivityController<MeLeaveActivity> controller = Robolectric.buildActivity(MeLeaveActivity.class).setup();
        MeLeaveActivity form = controller.get();
        form.findViewById(R.id.approver_select).performClick();
        pick(Robolectric.buildActivity(ComContactActivity.class, shadowOf(form).getNextStartedActivity()).setup().get(), "张伟");
        controller.pause().resume();
        type(form, R.id.me_leave_ed, "事由");
        // The form's text is kept before sending, so the test can check what was on screen.
        formText = shown(form);
        form.findViewById(R.id.leave_submit).performClick();
        waitFor(form::isFinishing);
        // The leave just sent is the last row of the table.
        JsonArray leaves = server.table("leaves");
        return leaves.get(leaves.size() - 1).getAsJsonObject();
    }

    /**
     * Set by sentAt and read by the test after each call.
     */
    private String formText;

    @Test
    public void aFormSentAsOpenedAsksForTheDaysItShows() {
        loggedIn("13800138003");
        openApp("请假");
        // The default zone is saved here and put back in finally, so later tests run in the usual
        // zone.
        TimeZone zone = TimeZone.getDefault();
        try {
            JsonObject early = sentAt(8);
            // Today's date is read after sentAt moved the zone, so it is the form's local day. It
            // is read again after each call.
            String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // At half past eight with no days chosen, the form asks for today as a whole day
            // ending at 17:30.
            assertTrue(formText, formText.contains("统计 : 1天") && formText.contains("起 : 今天"));
            assertEquals("1.0", early.get("holiday").getAsString());
            assertEquals(today + " 17:30:00", early.get("day_end").getAsString());

            JsonObject noon = sentAt(12);
            today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
            // At half past twelve it asks for this afternoon only, which is half a day.
            assertTrue(formText, formText.contains("起 : 今天/下午"));
            assertEquals("0.5", noon.get("holiday").getAsString());
            assertEquals(today + " 17:30:00", noon.get("day_end").getAsString());

            JsonObject evening = sentAt(18);
            Calendar next = Calendar.getInstance();
            next.add(Calendar.DATE, 1);
            // Tomorrow's date is built unpadded to match how day_start and day_end are written for
            // it, with 9:00:00 as a whole day's start.
            String tomorrow = next.get(Calendar.YEAR) + "-" + (next.get(Calendar.MONTH) + 1) + "-" + next.get(Calendar.DAY_OF_MONTH);
            // At half past six in the evening it moves to tomorrow, as a whole day.
            assertTrue(formText, formText.contains("起 : 明天"));
            assertEquals("1.0", evening.get("holiday").getAsString());
            assertEquals(tomorrow + " 9:00:00", evening.get("day_start").getAsString());
            assertEquals(tomorrow + " 17:30:00", evening.get("day_end").getAsString());
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void whenTheNetworkIsDownOrTheLoginHasExpiredTheScreensSaySoAndStayUsable() throws Exception {
        loggedIn("13800138001");
        // With the server offline the approval screen's load fails. The test waits for its
        // progress dialog to close, then expects the no-network toast.
        server.offline = true;
        ApproverActivity approval = Robolectric.buildActivity(ApproverActivity.class,
                new Intent().putExtra("leave_id", "6001")).setup().get();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals(approval.getString(R.string.No_network), ShadowToast.getTextOfLatestToast());
        server.offline = false;
        ApproverActivity again = Robolectric.buildActivity(ApproverActivity.class,
                new Intent().putExtra("leave_id", "6001")).setup().get();
        waitFor(() -> again.findViewById(R.id.ap_L).isShown());
        // The server goes offline again before rejecting, so the screen stays open and the stored
        // status stays 0, pending.
        server.offline = true;
        again.findViewById(R.id.ap_disagree).performClick();
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertFalse(again.isFinishing());
        assertEquals("0", leave("6001").get("status").getAsString());

        // the server no longer knows the login
        server.reset();
        // With the login no longer known, opening the list shows the expired-login toast.
        Robolectric.setupActivity(LeaveActivity.class);
        waitForToast("登录已失效，请重新登录");
        MeLeaveActivity form = Robolectric.setupActivity(MeLeaveActivity.class);
        RecyclerView photos = form.findViewById(R.id.me_leave_rc);
        // The photo list is laid out so its adder cell exists to be clicked.
        laidOut(photos, 600);
        photos.getChildAt(0).findViewById(R.id.camera_image).performClick();
        chooseInDialog(1);
        ImageItem item = new ImageItem();
        item.setSourcePath(png(File.createTempFile("leave", ".png")).getPath());
        IntentConstants.PHOTO_LIST.add(item);
        IntentConstants.PHOTO_FLAG = true;
        shadowOf(form).receiveResult(shadowOf(form).getNextStartedActivity(), Activity.RESULT_OK, null);
        // Once the upload attempt's dialog closes, no upload has been recorded, because the
        // expired login leaves OverallData.uploads empty.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertTrue(OverallData.uploads.isEmpty());
    }

    @Test
    public void theApprovalPassScreenOpens() {
        loggedIn("13800138001");
        ApproverPassActivity pass = Robolectric.setupActivity(ApproverPassActivity.class);
        // Only checks that the pass screen starts and shows its title text.
        assertTrue(shown(pass).contains("审批"));
    }
}
