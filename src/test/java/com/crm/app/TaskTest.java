/*
 * Robolectric tests that drive the task screens and the announcement board end to end against the
 * fake server inherited from AppTest, reading its tasks table and switching it offline. Each test
 * logs in by phone number, builds the activity under test through an ActivityController, and polls
 * with waitFor because lists fill asynchronously after setup. The tab, shownTab and empty helpers
 * find a TaskActivity page by its fragment's "num" argument, so checks on one tab never see text
 * from the other. Robolectric does not launch screens started by a click, so the test takes the
 * started Intent from the shadow and builds the next activity from it.
 */
package com.crm.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.DatePicker;
import android.widget.GridView;
import android.widget.RadioGroup;
import android.widget.TimePicker;

import com.crm.app.activity.AnnouncementActivity;
import com.crm.app.activity.ComContactActivity;
import com.crm.app.activity.MainActivity;
import com.crm.app.activity.TaskActivity;
import com.crm.app.activity.TaskContentActvity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class TaskTest extends AppTest {

    /** The page of a task tab ("0" pending, "1" done). */
    private static View tab(TaskActivity tasks, String num) {
        // Matches on the "num" argument string, so every fragment the manager holds must have
        // arguments; one without them throws NullPointerException here, and when no fragment
        // matches the test fails with an AssertionError instead of getting null.
        for (Fragment f : tasks.getSupportFragmentManager().getFragments()) {
            if (num.equals(f.getArguments().getString("num"))) {
                return f.getView();
            }
        }
        throw new AssertionError("no tab " + num);
    }

    private static String shownTab(TaskActivity tasks, String num) {
        // Runs shown on the whole activity and drops its text; only the chosen tab's screenText is
        // returned, so a contains check cannot be met by the other tab or the tab headers.
        shown(tasks);
        return screenText(tab(tasks, num));
    }

    private static boolean empty(TaskActivity tasks, String num) {
        shown(tasks);
        // A tab counts as empty when its create_task view is shown; isShown is true only when that
        // view and all its ancestors are visible and attached to a window.
        return tab(tasks, num).findViewById(R.id.create_task).isShown();
    }

    @Test
    public void theTaskAppShowsMyOpenTasksAndAnEmptyDoneTab() {
        loggedIn("13800138001");
        Intent open = openApp("任务");
        // The launcher entry named 任务 must resolve to TaskActivity, and the same Intent then
        // builds the activity, so its extras reach the screen as in the app.
        assertEquals(TaskActivity.class.getName(), open.getComponent().getClassName());
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class, open).setup();
        TaskActivity tasks = controller.get();
        String text = shown(tasks);
        assertTrue(text, text.contains("待处理"));
        assertTrue(text, text.contains("已处理"));
        // Polls until the loaded row appears; the text is then read afresh, because the earlier
        // text was taken before the load finished.
        waitFor(() -> shownTab(tasks, "0").contains("整理本月客户拜访记录并提交"));
        text = shownTab(tasks, "0");
        assertTrue(text, text.contains("刘洋"));
        // The same row is checked for a time written with dashes and one written with slashes, so
        // a change to either format breaks this test.
        assertTrue(text, text.contains("2024-05-16 09:00"));
        assertTrue(text, text.contains("2024/05/31 18:00"));
        // This user's done tab starts with no tasks, so only its create_task placeholder is
        // expected.
        waitFor(() -> empty(tasks, "1"));
        controller.destroy();
    }

    @Test
    public void finishingATaskMovesItToTheDoneTab() {
        loggedIn("13800138001");
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity tasks = controller.get();
        waitFor(() -> shownTab(tasks, "0").contains("整理本月客户拜访记录并提交"));
        tab(tasks, "0").findViewById(R.id.rl_click).performClick();
        // getLatestDialog returns the confirmation the row click just opened; the cast fails if
        // that dialog is not an appcompat AlertDialog.
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        confirm.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Confirming finishes the only pending task, so the pending tab falls back to its empty
        // view.
        waitFor(() -> empty(tasks, "0"));

        ((RadioGroup) tasks.findViewById(R.id.rg_nav_content)).getChildAt(1).performClick();
        waitFor(() -> shownTab(tasks, "1").contains("整理本月客户拜访记录并提交"));
        controller.destroy();

        // the other executor still has it open
        loggedIn("13800138002");
        ActivityController<TaskActivity> other = Robolectric.buildActivity(TaskActivity.class).setup();
        waitFor(() -> shownTab(other.get(), "0").contains("整理本月客户拜访记录并提交"));
        other.destroy();
    }

    @Test
    public void aNewTaskWithADeadlineGoesToTheTickedExecutors() {
        loggedIn("13800138004");
        openApp("任务");
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        controller.get().findViewById(R.id.add).performClick();
        TaskContentActvity form = Robolectric.buildActivity(TaskContentActvity.class,
                shadowOf(controller.get()).getNextStartedActivity()).setup().get();

        type(form, R.id.contenttask, "拜访新客户");
        // 拜访新客户 has five characters, and after typing it the form is expected to show the digit 5.
        assertTrue(shown(form).contains("5"));
        form.findViewById(R.id.rl_time).performClick();
        // The date and time are set before the ok button; DatePicker months count from 0, so
        // updateDate(2027, 0, 15) at 18:30 is 15 January 2027, shown without zero padding as
        // 2027/1/15 18:30.
        Dialog picker = ShadowDialog.getLatestDialog();
        ((DatePicker) picker.findViewById(R.id.time_picker_date)).updateDate(2027, 0, 15);
        ((TimePicker) picker.findViewById(R.id.time_picker_time)).setCurrentHour(18);
        ((TimePicker) picker.findViewById(R.id.time_picker_time)).setCurrentMinute(30);
        picker.findViewById(R.id.time_picker_ok).performClick();
        assertTrue(shown(form), shown(form).contains("2027/1/15 18:30"));

        // the last cell of the people grid opens the org tree for ticking
        GridView people = form.findViewById(R.id.add_person);
        // With nobody ticked yet the grid holds only the add cell, so position 0 is both its first
        // and its last cell.
        people.performItemClick(null, 0, 0);
        Intent toContacts = shadowOf(form).getNextStartedActivityForResult().intent;
        // getIntExtra falls back to 0, so reading 1 proves the form passed the flag extra itself.
        assertEquals(1, toContacts.getIntExtra("flag", 0));
        ComContactActivity contacts = Robolectric.buildActivity(ComContactActivity.class, toContacts).setup().get();
        pick(contacts, "李娜", "王强");
        contacts.findViewById(R.id.ll_right).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(contacts).getResultCode());
        // The result arrives with null data, so the form must learn the ticked people from state
        // outside the result Intent for the names below to appear.
        shadowOf(form).receiveResult(toContacts, Activity.RESULT_OK, null);
        String text = shown(form);
        assertTrue(text, text.contains("李娜"));
        assertTrue(text, text.contains("王强"));

        form.findViewById(R.id.ll_right).performClick();
        waitFor(form::isFinishing);
        // Index 0 is the seeded task, so the newly submitted one is expected at index 1.
        JsonObject task = server.table("tasks").get(1).getAsJsonObject();
        assertEquals("拜访新客户", task.get("content").getAsString());
        // The deadline is stored in the same unpadded format the form displays.
        assertEquals("2027/1/15 18:30", task.get("end_time").getAsString());
        JsonArray items = task.getAsJsonArray("items");
        assertEquals(2, items.size());
        // items follow the order the names were passed to pick: the first has assessor_uid 1002,
        // the second 1003.
        assertEquals("1002", items.get(0).getAsJsonObject().get("assessor_uid").getAsString());
        assertEquals("1003", items.get(1).getAsJsonObject().get("assessor_uid").getAsString());
        controller.destroy();

        // This login must be one of the ticked executors, since the new task and its deadline
        // appear in its pending tab.
        loggedIn("13800138003");
        ActivityController<TaskActivity> executor = Robolectric.buildActivity(TaskActivity.class).setup();
        waitFor(() -> shownTab(executor.get(), "0").contains("拜访新客户"));
        assertTrue(shownTab(executor.get(), "0").contains("2027/1/15 18:30"));
        executor.destroy();
    }

    @Test
    public void aTaskNeedsExecutorsThenContent() {
        loggedIn("13800138004");
        openApp("任务");
        TaskContentActvity form = Robolectric.setupActivity(TaskContentActvity.class);
        form.findViewById(R.id.ll_right).performClick();
        // With nothing filled in, the executor check runs first, so its toast is shown and not the
        // content one.
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());

        ((GridView) form.findViewById(R.id.add_person)).performItemClick(null, 0, 0);
        Intent toContacts = shadowOf(form).getNextStartedActivityForResult().intent;
        ComContactActivity contacts = Robolectric.buildActivity(ComContactActivity.class, toContacts).setup().get();
        pick(contacts, "李娜");
        contacts.findViewById(R.id.ll_right).performClick();
        shadowOf(form).receiveResult(toContacts, Activity.RESULT_OK, null);
        form.findViewById(R.id.ll_right).performClick();
        assertEquals("请填写任务内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // content of spaces only is refused by the server: the form stays open
        type(form, R.id.contenttask, "  ");
        form.findViewById(R.id.ll_right).performClick();
        // Spaces pass the form's own check, so the submit goes out; waiting for the latest dialog
        // to close lets the server's refusal arrive before its toast is read.
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        assertEquals("请填写任务内容", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());

        // the executor taken off again is not sent: the task is refused
        GridView people = form.findViewById(R.id.add_person);
        // Laying the grid out creates its child views, so the first cell and its photo_del button
        // exist to be clicked.
        laidOut(people, 600);
        people.getChildAt(0).findViewById(R.id.photo_del).performClick();
        type(form, R.id.contenttask, "拜访新客户");
        form.findViewById(R.id.ll_right).performClick();
        assertEquals("请选择执行人", ShadowToast.getTextOfLatestToast());
        assertFalse(form.isFinishing());
        // Neither refused submission reached the table, which still holds only the seeded task.
        assertEquals(1, server.table("tasks").size());
    }

    @Test
    public void whenTheNetworkIsDownTheTaskListSaysSoAndAsksForTheSamePageAgain() {
        loggedIn("13800138001");
        JsonObject seeded = server.table("tasks").get(0).getAsJsonObject();
        // Eleven copies plus the seeded task make 12 tasks; the first page fills 10 rows and one
        // more page adds the last 2.
        for (int i = 1; i <= 11; i++) {
            JsonObject t = seeded.deepCopy();
            t.addProperty("task_id", String.valueOf(5100 + i));
            t.addProperty("content", "任务" + i);
            server.add("tasks", t);
        }
        // With the server offline before the screen is built, the first load fails with the
        // No_network toast.
        server.offline = true;
        ActivityController<TaskActivity> controller = Robolectric.buildActivity(TaskActivity.class).setup();
        TaskActivity tasks = controller.get();
        waitForToast(tasks.getString(R.string.No_network));
        idle();
        // The refresh spinner must stop after the failed load rather than keep spinning.
        assertFalse(((SwipeRefreshLayout) tab(tasks, "0").findViewById(R.id.refresh_task)).isRefreshing());

        server.offline = false;
        // Pausing and resuming triggers a reload, which now succeeds.
        controller.pause().resume();
        RecyclerView list = tab(tasks, "0").findViewById(R.id.recy_task);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        server.offline = true;
        // Counting toasts before the swipe lets the wait detect a new No_network toast even though
        // its text matches the earlier one.
        int toasts = ShadowToast.shownToastCount();
        laidOut(list, 400);
        swipeToEnd(list);
        waitFor(() -> ShadowToast.shownToastCount() > toasts);
        server.offline = false;
        laidOut(list, 400);
        // Had the failed page been counted as loaded, this swipe would ask for the page after it
        // and the count would stay at 10 instead of reaching 12.
        swipeToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 12);
        controller.destroy();
    }

    @Test
    public void theMessagesTabOpensTheAnnouncements() {
        loggedIn("13800138002");
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        // message_announcement on the home screen starts AnnouncementActivity, which is then built
        // from that Intent.
        home.findViewById(R.id.message_announcement).performClick();
        Intent open = shadowOf(home).getNextStartedActivity();
        assertEquals(AnnouncementActivity.class.getName(), open.getComponent().getClassName());
        AnnouncementActivity board = Robolectric.buildActivity(AnnouncementActivity.class, open).setup().get();
        waitFor(() -> shown(board).contains("五一假期安排"));
        String text = shown(board);
        assertTrue(text, text.contains("公告"));
        // 新品上市通知 must be listed above 五一假期安排.
        assertTrue(text, text.indexOf("新品上市通知") < text.indexOf("五一假期安排"));
        assertTrue(text, text.contains("2024-04-25 09:00"));
        assertTrue(text, text.contains("本月起配送商上架混合坚果新品，请向客户重点推荐。"));
    }
}
