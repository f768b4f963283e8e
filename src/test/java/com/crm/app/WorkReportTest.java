/*
 * Robolectric tests of the work report and client visit screens, where WCSActivity lists records,
 * WorkInfoActivity writes a report and WorkOKActivity shows one, against AppTest's fake server
 * whose visits table holds reports and visits alike. Records are seeded through record(user, type,
 * status, content, client, address[, picture]): type "3" rows are reports whose status 1, 2 or 3
 * titles them 日报, 周报 or 月报, type "1" rows are visits and type "0" rows are sign-ins. WCSActivity
 * picks its list from the startIndex extra, 3 for reports and 1 for visits, and each list also
 * holds a sample row marked 【示例】.
 */
package com.crm.app;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.crm.app.activity.SigninActivity;
import com.crm.app.activity.WCSActivity;
import com.crm.app.activity.WorkInfoActivity;
import com.crm.app.activity.WorkOKActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class WorkReportTest extends AppTest {
    @Before
    public void clean() {
        // These static fields keep their values between tests run in the same JVM; clearing them
        // stops state left by one test from reaching the next.
        OverallData.uploads.clear();
        OverallData.refresh = false;
        OverallData.issign = false;
        IntentConstants.PHOTO_LIST.clear();
        IntentConstants.PHOTO_FLAG = false;
    }

    private static ActivityController<WCSActivity> list(int startIndex) {
        // Builds the list from the startIndex extra directly rather than through the app grid that
        // openApp uses; 3 gives the reports and 1 the visits.
        Intent intent = new Intent(GlobalApplication.getInstance(), WCSActivity.class).putExtra("startIndex", startIndex);
        return Robolectric.buildActivity(WCSActivity.class, intent).setup();
    }

    private static RecyclerView rowsOf(Activity screen, int count) {
        RecyclerView rows = screen.findViewById(R.id.work_rv);
        // Waits for exactly count rows, so a list that loads more or fewer never satisfies the
        // wait.
        waitFor(() -> rows.getAdapter() != null && rows.getAdapter().getItemCount() == count);
        return rows;
    }

    @Test
    public void theReportsAndTheClientVisitsOpenFromTheAppsGridBelowTheirSample() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        record(me, "3", "1", "拜访了三家门店", "", "");
        // A visit record carries the client name and address that the visit list shows.
        record(me, "1", "0", "补货", "钱老板", "南山区海德三道18号");

        WCSActivity reports = Robolectric.buildActivity(WCSActivity.class, openApp("工作汇报")).setup().get();
        assertEquals(reports.getString(R.string.work_say), text(reports, R.id.head_title));
        // Laid out at height 3000, every row is bound, so the returned text covers both rows: the
        // sample above the user's daily report.
        String shown = laidOut(rowsOf(reports, 2), 3000);
        assertTrue(shown, shown.indexOf("员工A的工作日报【示例】") < shown.indexOf("张伟的工作日报\n拜访了三家门店\n" + TODAY));

        WCSActivity visits = Robolectric.buildActivity(WCSActivity.class, openApp("客户拜访")).setup().get();
        assertEquals(visits.getString(R.string.client_say), text(visits, R.id.head_title));
        shown = laidOut(rowsOf(visits, 2), 3000);
        assertTrue(shown, shown.indexOf("客户B【示例】") < shown.indexOf("钱老板") && shown.contains("补货"));
    }

    @Test
    public void aWeeklyReportWithAPhotoHeadsTheReports() throws Exception {
        loggedIn("13800138001");
        ActivityController<WCSActivity> reports = Robolectric.buildActivity(WCSActivity.class, openApp("工作汇报")).setup();
        // Before any report is written, the list holds only the sample.
        rowsOf(reports.get(), 1);
        // a report left with a photo sends nothing of it with the next one
        reports.get().findViewById(R.id.work_add).performClick();
        WorkInfoActivity left = next(reports.get(), WorkInfoActivity.class).get();
        photo(left, R.id.work_info_rc);
        // The first form is cancelled after taking a photo; the report saved next must carry only
        // its own photo, as the files count of 1 shows.
        left.findViewById(R.id.cancel).performClick();
        assertTrue(left.isFinishing());
        reports.get().findViewById(R.id.work_add).performClick();
        WorkInfoActivity form = next(reports.get(), WorkInfoActivity.class).get();
        TextView title = form.findViewById(R.id.my_workReport);
        assertEquals("张伟的工作日报", title.getText().toString());
        // The form pads a one-digit day: the regex turns 5月6日 into 5月06日, while 5月16日 has two
        // digits before 日 and stays as it is.
        assertEquals(TODAY.replaceFirst("月(\\d)日", "月0$1日"), text(form, R.id.work_time));

        RadioGroup kinds = form.findViewById(R.id.log_type);
        // The second type button switches the title to 周报 and makes the saved status 2.
        kinds.getChildAt(1).performClick();
        assertEquals("张伟的工作周报", title.getText().toString());
        EditText text = form.findViewById(R.id.work_info);
        text.append("拜访三家门店，补货两家");

        // a photo from the album, uploaded at once
        photo(form, R.id.work_info_rc);

        form.findViewById(R.id.work_submit).performClick();
        waitFor(form::isFinishing);
        JsonObject saved = server.table("visits").get(0).getAsJsonObject();
        assertEquals("3", saved.get("type").getAsString());
        assertEquals("2", saved.get("status").getAsString());
        // The saved content gets the 巡店内容纪要 heading and a newline ahead of the typed text.
        assertEquals("巡店内容纪要:\n拜访三家门店，补货两家", saved.get("content").getAsString());
        assertEquals(1, saved.getAsJsonArray("files").size());

        // Taking the list through stop and restart reloads it, and the new weekly report must then
        // head it.
        reports.pause().stop().restart().start().resume();
        RecyclerView rows = reports.get().findViewById(R.id.work_rv);
        waitFor(() -> laidOut(rows, 3000).startsWith("张伟的工作周报\n巡店内容纪要:\n拜访三家门店，补货两家\n" + TODAY));

        // with the login expired, a photo's upload and the report are refused with the server's message, and the form stays
        server.reset();
        reports.get().findViewById(R.id.work_add).performClick();
        WorkInfoActivity refused = next(reports.get(), WorkInfoActivity.class).get();
        // After the reset the photo upload is refused on its own, and its toast comes before the
        // report is sent.
        pickPhoto(refused, R.id.work_info_rc);
        waitForToast("登录已失效，请重新登录");
        // Clearing the toasts makes the next wait need a fresh toast from the submit, not the one
        // the upload left.
        ShadowToast.reset();
        type(refused, R.id.work_info, "补货");
        refused.findViewById(R.id.work_submit).performClick();
        waitForToast("登录已失效，请重新登录");
        assertFalse(refused.isFinishing());
    }

    @Test
    public void openingAReportShowsItsTextAndPictureAndTheSampleVisitItsClient() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        // The picture is uploaded to the fake server first and the returned reference is stored
        // with the monthly report.
        String picture = upload(me, png(File.createTempFile("report", ".png")));
        record(me, "3", "3", "本月完成新客户签约五家", "", "", picture);

        WCSActivity reports = list(3).get();
        RecyclerView rows = rowsOf(reports, 2);
        laidOut(rows, 3000);
        // Position 0 holds the sample, so position 1 is the user's monthly report.
        rows.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.work_item).performClick();
        WorkOKActivity report = next(reports, WorkOKActivity.class).get();
        String shown = screenText(report);
        assertTrue(shown, shown.contains(report.getString(R.string.work_say)) && shown.contains("张伟的工作月报")
                && shown.contains(TODAY) && shown.contains("本月完成新客户签约五家"));
        // A report hides the client section that a visit shows below.
        assertFalse(report.findViewById(R.id.client_View).isShown());
        LinearLayout photos = report.findViewById(R.id.work_ok_photo);
        assertEquals(1, photos.getChildCount());
        // The picture is taken as the second child of the first photo cell, so a change to that
        // cell's layout breaks this cast.
        ImageView image = (ImageView) ((RelativeLayout) photos.getChildAt(0)).getChildAt(1);
        waitFor(() -> loaded(image));

        WCSActivity visits = list(1).get();
        laidOut(rowsOf(visits, 1), 3000);
        ((RecyclerView) visits.findViewById(R.id.work_rv)).findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.work_item).performClick();
        WorkOKActivity visit = next(visits, WorkOKActivity.class).get();
        shown = screenText(visit);
        assertTrue(shown, shown.contains(visit.getString(R.string.client_say)) && shown.contains("客户B【示例】")
                && shown.contains("示例商铺") && shown.contains("示例路1号示例大楼1楼") && shown.contains("APP下载"));
    }

    @Test
    public void eachListHoldsOnlyTheUsersRecordsOfItsTypeAndReportsAreTitledByStatus() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        // A sign-in record uses the string "null" for its client and must appear only on the
        // sign-in screen.
        record(me, "0", "0", "签到", "null", "上海市黄浦区人民大道200号");
        record(me, "3", "1", "日报内容", "", "");
        record(me, "3", "2", "周报内容", "", "");
        record(me, "3", "3", "月报内容", "", "");
        record(me, "1", "0", "下单", "钱老板", "南山区海德三道18号");
        // Another user's report, after which the first user logs back in; it must not reach this
        // user's list.
        record(loggedIn("13800138002"), "3", "1", "李娜的日报", "", "");
        loggedIn("13800138001");

        // Four rows: the sample and the three reports, which appear in the reverse of the order
        // they were recorded.
        String reports = laidOut(rowsOf(list(3).get(), 4), 4000);
        assertTrue(reports, reports.indexOf("张伟的工作月报\n月报内容\n" + TODAY) < reports.indexOf("张伟的工作周报\n周报内容\n" + TODAY)
                && reports.indexOf("张伟的工作周报") < reports.indexOf("张伟的工作日报\n日报内容\n" + TODAY));
        assertFalse(reports, reports.contains("李娜") || reports.contains("签到") || reports.contains("下单"));

        String visits = laidOut(rowsOf(list(1).get(), 2), 4000);
        // Two rows, the sample and the single visit; no report or sign-in leaks in.
        assertTrue(visits, visits.contains("钱老板") && !visits.contains("内容") && !visits.contains("签到"));

        SigninActivity signin = Robolectric.setupActivity(SigninActivity.class);
        RecyclerView signIns = signin.findViewById(R.id.recy_sign);
        waitFor(() -> signIns.getAdapter() != null);
        // Only the type "0" record is listed on the sign-in screen.
        assertEquals(1, signIns.getAdapter().getItemCount());
    }

    @Test
    public void loadingMoreReportsAppendsPagesUntilTheEnd() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        // Eleven reports plus the sample make 12 rows; the first load shows 11 and one more page
        // brings the last.
        for (int i = 1; i <= 11; i++) record(me, "3", "1", "第" + i + "篇", "", "");
        ActivityController<WCSActivity> screen = list(3);
        WCSActivity reports = screen.get();
        RecyclerView rows = rowsOf(reports, 11);
        laidOut(rows, 800);
        // a page that cannot be loaded is told of and asked for again on the next try
        server.offline = true;
        swipeToEnd(rows);
        waitForToast(reports.getString(R.string.No_network));
        // work_cad stays GONE after the failed page and turns VISIBLE while the retried page
        // loads.
        assertEquals(View.GONE, reports.findViewById(R.id.work_cad).getVisibility());
        server.offline = false;
        rows.scrollToPosition(0);
        laidOut(rows, 800);
        // Scrolling back up and swiping to the end again retries the same page, which now brings
        // the twelfth row.
        swipeToEnd(rows);
        assertEquals(View.VISIBLE, reports.findViewById(R.id.work_cad).getVisibility());
        waitFor(() -> rows.getAdapter().getItemCount() == 12);
        // At height 6000 every row is laid out, so the first recorded report can be found among
        // them.
        assertTrue(laidOut(rows, 6000).contains("第1篇"));
        laidOut(rows, 800);
        swipeToEnd(rows);
        // A swipe after the last page shows the daodile toast and adds no row.
        waitForToast(reports.getString(R.string.daodile));
        assertEquals(12, rows.getAdapter().getItemCount());
        assertEquals(View.GONE, reports.findViewById(R.id.work_cad).getVisibility());

        // a report added then heads the list, which starts again from its first page
        reports.findViewById(R.id.work_add).performClick();
        WorkInfoActivity form = next(reports, WorkInfoActivity.class).get();
        ((EditText) form.findViewById(R.id.work_info)).append("第12篇");
        form.findViewById(R.id.work_submit).performClick();
        waitFor(form::isFinishing);
        // The restart reloads from the first page, so the new report must head the list rather
        // than follow the pages loaded before.
        screen.pause().stop().restart().start().resume();
        waitFor(() -> laidOut(rows, 3000).startsWith("张伟的工作日报\n巡店内容纪要:\n第12篇\n"));
    }

    @Test
    public void aListThatCouldNotLoadIsToldAndLoadsWhenAReportIsAdded() throws Exception {
        loggedIn("13800138001");
        server.offline = true;
        ActivityController<WCSActivity> screen = list(3);
        // Offline at creation, the first load fails with the No_network toast, and the spinner
        // must then stop.
        waitForToast(screen.get().getString(R.string.No_network));
        SwipeRefreshLayout refresh = screen.get().findViewById(R.id.work_refresh);
        waitFor(() -> !refresh.isRefreshing());
        server.offline = false;
        screen.get().findViewById(R.id.work_add).performClick();
        WorkInfoActivity form = next(screen.get(), WorkInfoActivity.class).get();
        ((EditText) form.findViewById(R.id.work_info)).append("补货两家");
        form.findViewById(R.id.work_submit).performClick();
        waitFor(form::isFinishing);
        // Back online, the restart loads the list again: the sample first, then the new report.
        screen.pause().stop().restart().start().resume();
        String shown = laidOut(rowsOf(screen.get(), 2), 3000);
        assertTrue(shown, shown.startsWith("员工A的工作日报【示例】") && shown.contains("巡店内容纪要:\n补货两家\n" + TODAY));
    }
}
