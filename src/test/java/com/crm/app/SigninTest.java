package com.crm.app;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.TextView;

import com.crm.app.activity.MainActivity;
import com.crm.app.activity.MapActivity;
import com.crm.app.activity.PhotoPickerActivity;
import com.crm.app.activity.SigninActivity;
import com.crm.app.activity.SigninrecordActivity;
import com.crm.app.activity.UploadImageActivity;
import com.crm.app.activity.WorkOutSideActivity;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.CalendarCard;
import com.crm.app.calendar.CalendarViewAdapter;
import com.crm.app.calendar.CustomDate;
import com.crm.app.calendar.DateUtil;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Map;

import javax.imageio.ImageIO;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class SigninTest extends AppTest {
    static final String HERE = "31.2304,121.4737,上海市黄浦区人民大道200号,上海市,黄浦区,人民大道,200号";
    static final String TODAY = DateUtil.getYear() + "年" + DateUtil.getMonth() + "月" + DateUtil.getCurrentMonthDay() + "日";

    @Before
    public void here() {
        System.setProperty("amap.location", HERE);
        OverallData.uploads.clear();
        OverallData.issign = false;
        OverallData.refresh = false;
        IntentConstants.PHOTO_LIST.clear();
        IntentConstants.PHOTO_FLAG = false;
        SigninrecordActivity.listData.clear();
    }

    @After
    public void nowhere() {
        System.clearProperty("amap.location");
    }

    // ---- helpers shared with WorkReportTest ----

    /** Opens the main screen's apps tab once the profile is in, taps the cell with the label and returns what it starts. */
    static Intent fromAppsGrid(String label) {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> ((HXSDKHelperModer) HXSDKHelper.getInstance()).getUserDetails().getNickname() != null);
        home.findViewById(R.id.main_layout2).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        shadowOf(home).clearNextStartedActivities();
        GridView grid = home.findViewById(R.id.user_gridview);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (label.equals(((Map<?, ?>) grid.getAdapter().getItem(i)).get("grad_text"))) {
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the activity of an intent the screen started. */
    static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
    }

    /** Lays a view out on a 1080 wide screen of the given height and returns what it shows. */
    static String laidOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return screenText(view);
    }

    /** Drags a list up with a finger until it stops at its end, and lets go. */
    static void swipeToEnd(RecyclerView list) {
        long t = SystemClock.uptimeMillis();
        float x = list.getWidth() / 2f, y = list.getHeight() - 10;
        list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 20; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 50, MotionEvent.ACTION_MOVE, x, y - i * 500, 0));
        }
        // the finger rests before it lifts, so the list does not fling on
        for (int i = 1; i <= 5; i++) {
            list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000 + i * 100, MotionEvent.ACTION_MOVE, x, y - 20 * 500, 0));
        }
        list.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - 20 * 500, 0));
    }

    /** Taps the item of the shown select dialog (拍照 / 从相册选择). */
    static void chooseInDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
    }

    /** Whether Picasso has put the downloaded picture (not its error picture) into the view. */
    static boolean loaded(ImageView image) {
        // Picasso hands finished pictures to the main thread in batches, 200 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return image.getDrawable() != null && image.getDrawable().getClass().getName().endsWith("PicassoDrawable");
    }

    /** A small real PNG file. */
    static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts a form to the CRM server as the app does from another phone, and returns the answer. */
    static JsonObject post(String path, String... keysAndValues) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        return answer(path, form.build());
    }

    /** Uploads a picture as the person and returns its files_id. */
    static String upload(CryptonyBean me, File picture) throws Exception {
        RequestBody body = new MultipartBuilder().type(MultipartBuilder.FORM)
                .addFormDataPart("sign", me.getSign()).addFormDataPart("uid", me.getUid())
                .addFormDataPart("images_files", picture.getName(), RequestBody.create(MediaType.parse("image/png"), picture)).build();
        return answer("upload", body).getAsJsonObject("data").getAsJsonObject("images_files").get("files_id").getAsString();
    }

    private static JsonObject answer(String path, RequestBody body) throws Exception {
        String text = HTTP.newCall(new com.squareup.okhttp.Request.Builder().url(Api.urlhead + path).post(body).build()).execute().body().string();
        return JsonParser.parseString(text).getAsJsonObject();
    }

    /** A record of today made through visit/add: type 0 sign-in, 1 client visit (name is the client), 3 report (status 1/2/3). */
    static void record(CryptonyBean me, String type, String status, String content, String name, String address, String... fileIds) throws Exception {
        StringBuilder files = new StringBuilder("[");
        for (String id : fileIds) files.append(files.length() > 1 ? "," : "").append("{\"files_id\":\"").append(id).append("\"}");
        String images = Base64.getEncoder().encodeToString(files.append("]").toString().getBytes("UTF-8"));
        JsonObject answer = post("visit/add", "sign", me.getSign(), "uid", me.getUid(), "type", type, "status", status,
                "content", content, "name", name, "address", address, "images_files", images);
        assertEquals(answer.toString(), "200", answer.get("status").getAsString());
    }

    static void signIn(CryptonyBean me, String address) throws Exception {
        record(me, "0", "0", "签到", "null", address);
    }

    // ---- jobs ----

    @Test
    public void todaysSignInsAreListedUnderTodaysDate() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        signIn(me, "上海市黄浦区人民大道200号");
        signIn(me, "上海市黄浦区南京西路231号");

        SigninActivity signin = Robolectric.buildActivity(SigninActivity.class, fromAppsGrid("签到")).setup().get();
        RecyclerView list = signin.findViewById(R.id.recy_sign);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 2);
        String head = screenText(signin.findViewById(R.id.organization_name).getRootView());
        assertTrue(head, head.contains("张伟") && head.contains(DateUtil.getWeek())
                && head.contains(DateUtil.getYear() + "-" + DateUtil.getMonth() + "-" + DateUtil.getCurrentMonthDay()));
        String rows = laidOut(list, 2000);
        assertTrue(rows, rows.indexOf("南京西路231号") < rows.indexOf("人民大道200号") && rows.contains("张伟"));
    }

    /** The media store, as far as starting the camera needs it: a file it is given to write becomes a content:// Uri. */
    public static class MediaStoreProvider extends ContentProvider {
        @Override
        public Bundle call(String method, String arg, Bundle extras) {
            Bundle out = new Bundle();
            out.putParcelable(Intent.EXTRA_STREAM, Uri.parse("content://media/external/images/media/1"));
            return out;
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
            return null;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] selectionArgs) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
            return 0;
        }
    }

    @Test
    public void signingInHereWithPhotosListsTheSignInWithItsPictures() throws Exception {
        loggedIn("13800138001");
        Robolectric.buildContentProvider(MediaStoreProvider.class).create(MediaStore.AUTHORITY);
        ActivityController<SigninActivity> signinScreen = Robolectric.buildActivity(SigninActivity.class).setup();
        SigninActivity signin = signinScreen.get();
        signin.findViewById(R.id.img_sginin).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        WorkOutSideActivity form = next(signin, WorkOutSideActivity.class).get();
        String place = screenText(form);
        assertTrue(place, place.contains("上海市黄浦区人民大道200号"));

        // a photo from the camera
        RecyclerView photos = form.findViewById(R.id.add_photo);
        laidOut(photos, 600);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.camera_image).performClick();
        chooseInDialog(0);
        Intent camera = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.getAction());
        png(new File(IntentConstants.PHOTO_URL));
        shadowOf(form).receiveResult(camera, Activity.RESULT_OK, null);
        waitFor(() -> OverallData.uploads.size() == 1);

        // and one from the album
        File shop = png(new File(android.os.Environment.getExternalStorageDirectory(), "shop.png"));
        laidOut(photos, 600);
        photos.findViewHolderForAdapterPosition(1).itemView.findViewById(R.id.camera_image).performClick();
        chooseInDialog(1);
        Intent album = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(3, album.getIntExtra("max", 0));
        PhotoPickerActivity picker = next(form, PhotoPickerActivity.class).get();
        GridView grid = picker.findViewById(R.id.photo_grid);
        for (int i = 0; i < grid.getAdapter().getCount(); i++) {
            if (shop.getPath().equals(grid.getAdapter().getItem(i))) grid.performItemClick(null, i, i);
        }
        picker.findViewById(R.id.photo_ok).performClick();
        shadowOf(form).receiveResult(album, shadowOf(picker).getResultCode(), null);
        waitFor(() -> OverallData.uploads.size() == 2);

        ((EditText) form.findViewById(R.id.remark)).setText("拜访前签到");
        form.findViewById(R.id.but_ok).performClick();
        waitFor(form::isFinishing);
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
        pictures.performItemClick(null, 1, 1);
        Intent open = shadowOf(signin).peekNextStartedActivity();
        ArrayList<String> urls = open.getStringArrayListExtra("image_urls");
        assertEquals(2, urls.size());
        assertEquals(1, open.getIntExtra("image_index", 0));
        UploadImageActivity viewer = next(signin, UploadImageActivity.class).get();
        assertEquals("2/2", ((TextView) viewer.findViewById(R.id.head_title)).getText().toString());
        ViewPager pager = viewer.findViewById(R.id.photo_pager);
        laidOut(pager, 1600);
        waitFor(() -> pager.getChildCount() == 2 && loaded((ImageView) pager.getChildAt(0)) && loaded((ImageView) pager.getChildAt(1)));
    }

    @Test
    public void aNearbyPlaceFoundByKeyWordBecomesTheSignInPlace() {
        loggedIn("13800138001");
        Intent fix = new Intent().putExtra("city", "上海市").putExtra("Latitude", 31.2304).putExtra("Longitude", 121.4737)
                .putExtra("Sname", "上海市黄浦区人民大道200号").putExtra("Saddress", "上海市黄浦区人民大道200号");
        WorkOutSideActivity form = Robolectric.buildActivity(WorkOutSideActivity.class, fix).setup().get();
        form.findViewById(R.id.rl_selet_address).performClick();
        Intent mapIntent = shadowOf(form).peekNextStartedActivityForResult().intent;
        MapActivity map = next(form, MapActivity.class).get();
        RecyclerView places = map.findViewById(R.id.map_list);
        waitFor(() -> places.getAdapter() != null);
        String near = laidOut(places, 4000);
        assertTrue(near, near.startsWith("人民广场\n黄浦区人民大道\n") && !near.contains("东方明珠"));

        // a key word: only places within 2 km that hold it
        EditText keyword = map.findViewById(R.id.keyword);
        keyword.requestFocus();
        shadowOf(map).setCurrentFocus(keyword);
        keyword.setText("上海");
        assertFalse(map.findViewById(R.id.find).isShown());
        keyword.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> places.getAdapter().getItemCount() == 3);
        String found = laidOut(places, 4000);
        assertTrue(found, found.contains("上海大剧院") && found.contains("上海博物馆") && !found.contains("上海火车站"));

        int theatre = found.indexOf("上海大剧院") < found.indexOf("上海博物馆") ? 0 : 1;
        places.findViewHolderForAdapterPosition(theatre).itemView.performClick();
        assertTrue(map.isFinishing());
        assertEquals(147, shadowOf(map).getResultCode());
        shadowOf(form).receiveResult(mapIntent, shadowOf(map).getResultCode(), shadowOf(map).getResultIntent());
        assertEquals("上海大剧院", ((TextView) form.findViewById(R.id.addressname)).getText().toString());
        assertEquals("黄浦区人民大道300号", ((TextView) form.findViewById(R.id.addressdetails)).getText().toString());
    }

    /** The calendar card now shown in the history header. */
    private static CalendarCard shownCard(SigninrecordActivity history) {
        ViewPager pager = history.findViewById(R.id.vp_calendar);
        View[] cards = ((CalendarViewAdapter<?>) pager.getAdapter()).getAllItems();
        return (CalendarCard) cards[pager.getCurrentItem() % cards.length];
    }

    /** Taps a day of this month on the shown card. */
    private static void tapDay(CalendarCard card, int day) {
        int index = 7 + DateUtil.getWeekDayFromDate(DateUtil.getYear(), DateUtil.getMonth()) + day - 1;
        float x = (index % 7 + 0.5f) * card.getWidth() / 7, y = (index / 7 + 0.5f) * card.getHeight() / 7;
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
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
        TextView month = history.findViewById(R.id.tvCurrentMonth);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 3 && month.length() > 0);
        String shown = laidOut(list, 2400);
        assertTrue(shown, shown.contains(DateUtil.getMonth() + "月\n") && shown.contains(TODAY)
                && shown.contains("人民大道200号") && shown.contains("南京西路231号"));
        CustomDate today = new CustomDate();
        assertTrue(SigninrecordActivity.listData.stream().anyMatch(d -> d.toString().equals(today.toString())));

        // another day of the month has no sign-ins; today has both
        int other = today.day == 1 ? 2 : 1;
        tapDay(shownCard(history), other);
        TextView title = history.findViewById(R.id.sigin_time);
        waitFor(() -> title.getText().toString().equals(DateUtil.getYear() + "年" + DateUtil.getMonth() + "月" + other + "日"));
        assertEquals(1, list.getAdapter().getItemCount());
        laidOut(list, 2400);
        tapDay(shownCard(history), today.day);
        waitFor(() -> list.getAdapter().getItemCount() == 3 && title.getText().toString().equals(TODAY));

        // the month before, and back
        history.findViewById(R.id.btnPreMonth).performClick();
        int before = today.month == 1 ? 12 : today.month - 1;
        assertEquals(before + "月", month.getText().toString());
        assertEquals(before, SigninrecordActivity.selectday.month);
        history.findViewById(R.id.btnNextMonth).performClick();
        assertEquals(today.month + "月", month.getText().toString());
    }

    @Test
    public void loadingMoreAppendsTheNextPageUntilTheEnd() throws Exception {
        CryptonyBean me = loggedIn("13800138001");
        for (int i = 1; i <= 11; i++) signIn(me, "地点" + i);
        ActivityController<SigninActivity> screen = Robolectric.buildActivity(SigninActivity.class).setup();
        RecyclerView list = screen.get().findViewById(R.id.recy_sign);
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == 10);
        laidOut(list, 800);
        swipeToEnd(list);
        waitFor(() -> list.getAdapter().getItemCount() == 11);
        assertTrue(laidOut(list, 4000).contains("地点1\n"));
        laidOut(list, 800);
        swipeToEnd(list);
        shadowOf(Looper.getMainLooper()).idle();
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(11, list.getAdapter().getItemCount());

        // the history pages the same way, for the day shown
        screen.get().findViewById(R.id.tv_signrecord).performClick();
        SigninrecordActivity history = next(screen.get(), SigninrecordActivity.class).get();
        RecyclerView records = history.findViewById(R.id.recy_signrecord);
        waitFor(() -> records.getAdapter() != null && records.getAdapter().getItemCount() == 11);
        laidOut(records, 1200);
        swipeToEnd(records);
        waitFor(() -> records.getAdapter().getItemCount() == 12);
    }
}
