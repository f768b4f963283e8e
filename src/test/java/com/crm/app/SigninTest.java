/*
 * Covers sign-ins: today's list, the out-of-office form with camera and album photos, the map
 * search for a nearby place, and photo uploads that wait or fail. It also covers the calendar
 * history and paging of both lists. Static state in OverallData, IntentConstants and
 * SigninrecordActivity carries over between activities, so it is cleared before each test. The
 * amap.location system property gives the screens their location fix. Clearing it makes locating
 * fail with a toast. Tests hand activity results back themselves, and switch server.offline or
 * call server.reset to cause network and expired-login errors.
 */
package com.crm.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.activity.MapActivity;
import com.crm.app.activity.PhotoPickerActivity;
import com.crm.app.activity.SigninActivity;
import com.crm.app.activity.SigninrecordActivity;
import com.crm.app.activity.UploadImageActivity;
import com.crm.app.activity.WorkOutSideActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.CalendarCard;
import com.crm.app.calendar.CalendarViewAdapter;
import com.crm.app.calendar.CustomDate;
import com.crm.app.calendar.DateUtil;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.google.gson.JsonObject;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SigninTest extends AppTest {
    @Before
    public void here() {
        // Without this property, locating fails, as the photo test shows on purpose; HERE is the
        // fix every form here expects.
        System.setProperty("amap.location", HERE);
        // Upload ids, the sign flags, the picked photo list and the marked days are static, so
        // leftovers from an earlier test would change this test's counts and lists.
        OverallData.uploads.clear();
        OverallData.issign = false;
        OverallData.refresh = false;
        IntentConstants.PHOTO_LIST.clear();
        IntentConstants.PHOTO_FLAG = false;
        SigninrecordActivity.listData.clear();
    }

    @After
    public void nowhere() {
        // Cleared, so tests run after this class get no location fix by accident.
        System.clearProperty("amap.location");
    }

    private static void signIn(CryptonyBean me, String address) throws Exception {
        // Stores a sign-in row straight on the server, without the screens, so list tests start
        // from known rows.
        record(me, "0", "0", "签到", "null", address);
    }

    @Test
    public void todaysSignInsAreListedUnderTodaysDate() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        signIn(me, "上海市黄浦区人民大道200号");
        signIn(me, "上海市黄浦区南京西路231号");

        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, openApp("签到")).setup().get();
        RecyclerView list = signin.findViewById(R.id.recy_sign);
        // Both stored sign-ins must be listed before the header and rows are read.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String head = screenText(signin.findViewById(R.id.organization_name).getRootView());
        // The header shows the user's name, the weekday and the date joined with dashes, built
        // from the same DateUtil values the screen uses.
        assertTrue(head, head.contains("张伟") && head.contains(DateUtil.getWeek())
                && head.contains(DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getCurrentMonthDay()));
        String rows = laidOut(list, 2000);
        // The later sign-in is listed above the earlier one.
        assertTrue(rows, rows.indexOf("南京西路231号") < rows.indexOf("人民大道200号") && rows.contains("张伟"));
    }

    @Test
    public void signingInHereWithPhotosListsTheSignInWithItsPictures() throws Exception {
        loggedIn("13800138001");
        // Registered under the MediaStore authority, so the camera's file output can be turned
        // into a content Uri.
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        ActivityController<SigninActivity> signinScreen = Robolectric.buildActivity(SigninActivity.class).setup();
        SigninActivity signin = signinScreen.get();
        // without a fix the wait ends with the reason
        System.clearProperty("amap.location");
        signin.findViewById(R.id.img_sginin).performClick();
        idle();
        // The wait dialog is already closed, and the toast gives the failure reason.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        String told = ShadowToast.getTextOfLatestToast();
        assertTrue(told, told != null && told.startsWith("定位失败"));
        // With the fix back, the same tap opens the form showing the located address.
        System.setProperty("amap.location", HERE);
        signin.findViewById(R.id.img_sginin).performClick();
        idle();
        WorkOutSideActivity form = next(signin, WorkOutSideActivity.class).get();
        String place = screenText(form);
        assertTrue(place, place.contains("上海市黄浦区人民大道200号"));

        // a photo from the camera
        RecyclerView photos = form.findViewById(R.id.add_photo);
        // Lays the grid out, so view holders exist; position 0 is the add cell while no photo is
        // shown.
        laidOut(photos, 600);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.camera_image).performClick();
        chooseInDialog(0);
        Intent camera = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(IntentConstants.PHOTO_URL));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        // Each uploaded photo adds its id to OverallData.uploads, so a size of 1 means the camera
        // photo is done.
        waitFor(() -> OverallData.uploads.size() == 1);

        // and one from the album
        File shop = png(new File(android.os.Environment.getExternalStorageDirectory(), "shop.png"));
        laidOut(photos, 600);
        // The add cell has moved to position 1, behind the camera photo.
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.camera_image).performClick();
        chooseInDialog(1);
        Intent album = shadowOf(form).peekNextStartedActivityForResult().intent;
        // The album is told to allow at most 3 pictures.
        assertEquals(3, album.getIntExtra("max", 0));
        PhotoPickerActivity picker = next(form, PhotoPickerActivity.class).get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            // The grid items are paths, so only the cell whose path equals the written file gets
            // selected.
            if (shop.getPath().equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.photo_ok).performClick();
        // The picker's own result code is passed back to the form.
        shadowOf(form).receiveResult(album, shadowOf(picker).getResultCode(), null);
        waitFor(() -> OverallData.uploads.size() == 2);

        type(form, R.id.remark, "拜访前签到");
        form.findViewById(R.id.but_ok).performClick();
        waitFor(form::isFinishing);
        // The first visits row must have type "0", the typed remark as content, and both upload
        // ids in files.
        JsonObject saved = server.table("visits").get(0).getAsJsonObject();
        assertEquals("0", saved.get("type").getAsString());
        assertEquals("拜访前签到", saved.get("content").getAsString());
        assertEquals(2, saved.getAsJsonArray("files").size());

        // back on today's sign-ins, the new one is listed with both pictures
        signinScreen.pause().resume();
        RecyclerView list = signin.findViewById(R.id.recy_sign);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 1);
        String rows = laidOut(list, 2000);
        assertTrue(rows, rows.contains("上海市黄浦区人民大道200号") && rows.contains("张伟"));
        GridView pictures = list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.gridView);
        assertEquals(2, pictures.getAdapter().getCount());
        // Tapping the second picture opens the viewer with both URLs and index 1; the title shows
        // index plus one over total, "2/2".
        pictures.performItemClick(null, 1, 1);
        Intent open = shadowOf(signin).peekNextStartedActivity();
        ArrayList<String> urls = open.getStringArrayListExtra("image_urls");
        assertEquals(2, urls.size());
        assertEquals(1, open.getIntExtra("image_index", 0));
        UploadImageActivity viewer = next(signin, UploadImageActivity.class).get();
        assertEquals("2/2", text(viewer, R.id.head_title));
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        laidOut(pager, 1600);
        // Waits until the pager holds two pages and both have loaded their images.
        waitFor(() -> pager.getChildCount() == 2 && loaded((ImageView) pager.getChildAt(0)) && loaded((ImageView) pager.getChildAt(1)));
    }

    @Test
    public void aNearbyPlaceFoundByKeyWordBecomesTheSignInPlace() {
        loggedIn("13800138001");
        // A ready location fix: city, coordinates, and the place name and address the form shows
        // first.
        Intent fix = new Intent().putExtra("city", "上海市").putExtra("Latitude", 31.2304).putExtra("Longitude", 121.4737)
                .putExtra("Sname", "上海市黄浦区人民大道200号").putExtra("Saddress", "上海市黄浦区人民大道200号");
        WorkOutSideActivity form = Robolectric.buildActivity(WorkOutSideActivity.class, fix).setup().get();
        form.findViewById(R.id.rl_selet_address).performClick();
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        MapActivity map = next(form, MapActivity.class).get();
        RecyclerView places = map.findViewById(R.id.map_list);
        waitFor(() -> places.getAdapter() != null);
        String near = laidOut(places, 4000);
        // Before any search, the list starts with the nearest place and leaves out a far one.
        assertTrue(near, near.startsWith("人民广场\n黄浦区人民大道\n") && !near.contains("东方明珠"));

        // a key word: only places within 2 km that hold it
        EditText keyword = map.findViewById(R.id.keyword);
        keyword.requestFocus();
        shadowOf(map).setCurrentFocus(keyword);
        keyword.setText("上海");
        // While typing, the find button is hidden, so the search is started through the keyboard's
        // search action.
        assertFalse(map.findViewById(R.id.find).isShown());
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        // Three places within 2 km hold the word; a farther one that also holds it must not be
        // listed.
        waitFor(() -> places.getAdapter().getItemCount() == 3);
        String found = laidOut(places, 4000);
        assertTrue(found, found.contains("上海大剧院") && found.contains("上海博物馆") && !found.contains("上海火车站"));

        // Finds the position of the theatre, whichever of the two results was listed first.
        int theatre = found.indexOf("上海大剧院") < found.indexOf("上海博物馆") ? 0 : 1;
        places.findViewHolderForAdapterPosition(theatre).itemView.performClick();
        assertTrue(map.isFinishing());
        // The map finishes with result code 147, and that code and the result intent are passed
        // back to the form.
        assertEquals(147, shadowOf(map).getResultCode());
        shadowOf(form).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        // The picked place's name and street address replace the form's first address.
        assertEquals("上海大剧院", text(form, R.id.addressname));
        assertEquals("黄浦区人民大道300号", text(form, R.id.addressdetails));

        // a map screen gone while its search is still going takes its wait dialog with it
        ActivityController<MapActivity> gone = Robolectric.buildActivity(MapActivity.class, mapIntent).create();
        Dialog searching = ShadowDialog.getLatestDialog();
        assertTrue(searching.isShowing());
        gone.destroy();
        assertFalse(searching.isShowing());
    }

    private static Intent fix() {
        // The same fix as above, but with an explicit component, so WorkOutSideActivity can be
        // built from it directly.
        return new Intent(GlobalApplication.getInstance(), WorkOutSideActivity.class).putExtra("city", "上海市")
                .putExtra("Latitude", 31.2304).putExtra("Longitude", 121.4737)
                .putExtra("Sname", "上海市黄浦区人民大道200号").putExtra("Saddress", "上海市黄浦区人民大道200号");
    }

    /** Taps the add cell after the shown photos, picks these album pictures at once, and returns the wait dialog. */
    private static Dialog pickTogether(WorkOutSideActivity form, int shown, File... pictures) {
        RecyclerView photos = form.findViewById(R.id.add_photo);
        laidOut(photos, 600);
        photos.findViewHolderForAdapterPosition(shown).itemView.findViewById(R.id.camera_image).performClick();
        chooseInDialog(1);
        Intent picker = shadowOf(form).peekNextStartedActivityForResult().intent;
        // The form receives an empty result intent, so these static items and the flag are what
        // deliver the pictures.
        IntentConstants.PHOTO_LIST.clear();
        for (File picture : pictures) {
            ImageItem item = new ImageItem();
            item.setSourcePath(picture.getPath());
            IntentConstants.PHOTO_LIST.add(item);
        }
        IntentConstants.PHOTO_FLAG = true;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent());
        // The latest dialog is the wait dialog the form shows while the pictures upload.
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void aSignInWaitsForAllItsPhotosAndTellsWhatCouldNotBeSent() throws Exception {
        loggedIn("13800138001");
        // a sign-in left with a photo sends nothing of it with the next one
        WorkOutSideActivity left = Robolectric.buildActivity(WorkOutSideActivity.class, fix()).setup().get();
        // The photo added to this form, which is then left with Back, must not appear among the
        // later sign-in's files.
        photo(left, R.id.add_photo);
        left.findViewById(R.id.back).performClick();
        assertTrue(left.isFinishing());
        WorkOutSideActivity form = Robolectric.buildActivity(WorkOutSideActivity.class, fix()).setup().get();

        // two photos picked together: the wait lasts until both have their ids
        Dialog wait = pickTogether(form, 0, png(File.createTempFile("door", ".png")), png(File.createTempFile("desk", ".png")));
        // Runs main-looper tasks one at a time, 5 ms apart, until the first id arrives, so the
        // dialog can be checked while the second upload is still pending.
        while (OverallData.uploads.isEmpty()) {
            shadowOf(Looper.getMainLooper()).runOneTask();
            Thread.sleep(5);
        }
        // With one of two ids back, the wait dialog must still be up.
        assertTrue(wait.isShowing());
        waitFor(() -> OverallData.uploads.size() == 2 && !wait.isShowing());

        // a photo that cannot be uploaded is told of and taken off again
        server.offline = true;
        Dialog failed = pickTogether(form, 2, png(File.createTempFile("shelf", ".png")));
        waitForToast(form.getString(R.string.No_network));
        assertFalse(failed.isShowing());
        // The count stays at three, as after the two earlier photos, so the failed picture was not
        // kept.
        assertEquals(3, ((RecyclerView) form.findViewById(R.id.add_photo)).getAdapter().getItemCount());

        // so is a sign-in that cannot be sent, and the form stays for another try
        ShadowToast.reset();
        form.findViewById(R.id.but_ok).performClick();
        waitForToast(form.getString(R.string.No_network));
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        assertFalse(form.isFinishing());
        server.offline = false;
        form.findViewById(R.id.but_ok).performClick();
        waitFor(form::isFinishing);
        // Only the two photos uploaded on this form are sent; neither the left form's photo nor
        // the failed one is.
        assertEquals(2, server.table("visits").get(0).getAsJsonObject().getAsJsonArray("files").size());

        // with the login expired, a photo's upload and the sign-in are refused with the server's message, and the form stays
        server.reset();
        WorkOutSideActivity refused = Robolectric.buildActivity(WorkOutSideActivity.class, fix()).setup().get();
        pickTogether(refused, 0, png(File.createTempFile("door", ".png")));
        waitForToast("登录已失效，请重新登录");
        ShadowToast.reset();
        type(refused, R.id.remark, "补货");
        refused.findViewById(R.id.but_ok).performClick();
        waitForToast("登录已失效，请重新登录");
        assertFalse(refused.isFinishing());
    }

    /** The calendar card now shown in the history header. */
    private static CalendarCard shownCard(SigninrecordActivity history) {
        ViewPager pager = history.findViewById(R.id.vp_calendar);
        View[] cards = ((CalendarViewAdapter<?>) pager.getAdapter()).getAllItems();
        // The pager cycles over a fixed set of card views, so its item index wraps around them;
        // with item 500 and 3 cards, card 500 % 3 = 2 is shown.
        return (CalendarCard) cards[pager.getCurrentItem() % cards.length];
    }

    @Test
    public void theHistoryMarksTheDaysSignedInAndListsATappedDay() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        signIn(me, "上海市黄浦区人民大道200号");
        signIn(me, "上海市黄浦区南京西路231号");
        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class).setup().get();
        signin.findViewById(R.id.tv_signrecord).performClick();
        SigninrecordActivity history = next(signin, SigninrecordActivity.class).get();
        RecyclerView list = history.findViewById(R.id.recy_signrecord);
        // Two sign-ins give three items, because the list also has a month heading row, which is
        // checked below.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3);
        String shown = laidOut(list, 2400);
        TextView month = history.findViewById(R.id.tvCurrentMonth);
        waitFor(() -> month.length() > 0);
        assertTrue(shown, shown.contains(DateUtil.getMonth() + "月\n") && shown.contains(TODAY)
                && shown.contains("人民大道200号") && shown.contains("南京西路231号"));
        CustomDate today = new CustomDate();
        // Today is among the days marked as signed in.
        assertTrue(SigninrecordActivity.listData.stream().anyMatch(d -> d.toString().equals(today.toString())));

        // another day of the month has no sign-ins; today has both
        int other = today.day == 1 ? 2 : 1;
        tapDay(shownCard(history), DateUtil.getYear(), DateUtil.getMonth(), other);
        TextView title = history.findViewById(R.id.sigin_time);
        waitFor(() -> title.getText().toString().equals(DateUtil.getYear() + "年" + DateUtil.getMonth() + "月" + other + "日"));
        // A day with no sign-ins still shows a single item.
        assertEquals(1, list.getAdapter().getItemCount());
        laidOut(list, 2400);
        tapDay(shownCard(history), DateUtil.getYear(), DateUtil.getMonth(), today.day);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && title.getText().toString().equals(TODAY));

        // the month before, and back
        history.findViewById(R.id.btnPreMonth).performClick();
        // January steps back to December; otherwise the month falls by one.
        int before = today.month == 1 ? 12 : today.month - 1;
        assertEquals(before + "月", month.getText().toString());
        // The selected day follows the month shown.
        assertEquals(before, SigninrecordActivity.selectday.month);
        history.findViewById(R.id.btnNextMonth).performClick();
        assertEquals(today.month + "月", month.getText().toString());

        // with the login expired, a tapped day tells so
        server.reset();
        tapDay(shownCard(history), DateUtil.getYear(), DateUtil.getMonth(), other);
        // A tapped day asks the server again, so it gets the expired-login message.
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void loadingMoreAppendsTheNextPageUntilTheEnd() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        // Eleven sign-ins, one more than the first page of ten that is shown.
        for (int i = 1; i <= 11; i++) signIn(me, "地点" + i);
        ActivityController<SigninActivity> screen = Robolectric.buildActivity(SigninActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recy_sign);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        laidOut(list, 800);
        // a page that cannot be loaded is told of and asked for again on the next try
        server.offline = true;
        // Offline, the swipe to the end must toast and stop refreshing without adding rows.
        swipeToEnd(list);
        waitForToast(screen.get().getString(R.string.No_network));
        SwipeRefreshLayout refresh = screen.get().findViewById(R.id.sign_work_refresh);
        waitFor(() -> !refresh.isRefreshing());
        server.offline = false;
        // Going back to the top and laying out again lets the next swipe reach the end once more,
        // which asks for the page again.
        list.scrollToPosition(0);
        laidOut(list, 800);
        swipeToEnd(list);
        // The retried page adds the eleventh row, the first place stored.
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(laidOut(list, 4000).contains("地点1\n"));
        laidOut(list, 800);
        swipeToEnd(list);
        idle();
        // After the last page, one more swipe adds nothing; the sleep gives any background request
        // time to return before the count is checked.
        Thread.sleep(300);
        idle();
        assertEquals(11, list.getAdapter().getItemCount());

        // the history pages the same way, for the day shown
        screen.get().findViewById(R.id.tv_signrecord).performClick();
        SigninrecordActivity history = next(screen.get(), SigninrecordActivity.class).get();
        RecyclerView records = history.findViewById(R.id.recy_signrecord);
        // Eleven items are the heading plus the first ten records; after paging, twelve are the
        // heading plus all eleven.
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 11);
        laidOut(records, 1200);
        ShadowToast.reset();
        server.offline = true;
        swipeToEnd(records);
        waitForToast(history.getString(R.string.No_network));
        SwipeRefreshLayout refreshing = history.findViewById(R.id.sign_record_refresh);
        waitFor(() -> !refreshing.isRefreshing());
        server.offline = false;
        records.scrollToPosition(0);
        laidOut(records, 1200);
        swipeToEnd(records);
        waitFor(() -> records.getAdapter().getItemCount() == 12);

        // a tapped day pages on through its own records: twelve on another day of the month
        int other = new CustomDate().day == 1 ? 2 : 1;
        // Copies the first visits row, moves it to the other day and stores 12 copies with ids 900
        // to 911.
        JsonObject row = server.table("visits").get(0).getAsJsonObject();
        row.addProperty("day", String.valueOf(other));
        for (int i = 0; i < 12; i++) {
            row.addProperty("id", String.valueOf(900 + i));
            server.add("visits", row.deepCopy());
        }
        records.scrollToPosition(0);
        laidOut(records, 1200);
        tapDay(shownCard(history), DateUtil.getYear(), DateUtil.getMonth(), other);
        // The other day first shows the heading plus a page of ten, then 13 once its last two
        // records come.
        waitFor(() -> records.getAdapter().getItemCount() == 11);
        laidOut(records, 1200);
        swipeToEnd(records);
        waitFor(() -> records.getAdapter().getItemCount() == 13);
    }
}
