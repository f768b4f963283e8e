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
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.activity.ComContactActivity;
import com.crm.app.activity.MainActivity;
import com.crm.app.activity.PhotoPickerActivity;
import com.crm.app.android.GlobalApplication;
import com.crm.app.bean.CryptonyBean;
import com.crm.app.calendar.DateUtil;
import com.crm.app.chatUilts.HXSDKHelper;
import com.crm.app.chatUilts.HXSDKHelperModer;
import com.crm.app.entity.ImageItem;
import com.crm.app.entity.IntentConstants;
import com.crm.app.entity.OverallData;
import com.crm.app.nodeAnnotation.Node;
import com.crm.app.nodeAnnotation.TreeListViewAdapter;
import com.easemob.EMCallBack;
import com.easemob.chat.EMChatManager;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.squareup.okhttp.FormEncodingBuilder;
import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.MultipartBuilder;
import com.squareup.okhttp.OkHttpClient;
import com.squareup.okhttp.RequestBody;

import com.crm.app.chatUilts.chatDb.DBManager;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;
import java.time.Duration;
import java.util.Base64;
import java.util.Map;
import java.util.concurrent.Callable;

import javax.imageio.ImageIO;

import crm.CrmServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/** Base of the tests: the CRM server replacement runs on crm.urlhead, reseeded before each test. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTest {
    /** The location fix the tests that set "amap.location" give. */
    protected static final String HERE = "31.2304,121.4737,上海市黄浦区人民大道200号,上海市,黄浦区,人民大道,200号";
    protected static final String TODAY = DateUtil.getYear() + "年" + DateUtil.getMonth() + "月" + DateUtil.getCurrentMonthDay() + "日";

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

    protected static HXSDKHelperModer helper() {
        return (HXSDKHelperModer) HXSDKHelper.getInstance();
    }

    /** The main screen, once the profile and the org tree of the one logged in have come. */
    protected static MainActivity mainScreen() {
        MainActivity home = Robolectric.buildActivity(MainActivity.class).setup().get();
        waitFor(() -> helper().getUserDetails().getNickname() != null && !helper().getframeworklist().isEmpty());
        return home;
    }

    /** 张伟 logged in and the main screen up. */
    protected MainActivity home() {
        loggedIn("13800138001");
        return mainScreen();
    }

    /** Opens the apps tab of the main screen, taps the cell with that label and returns what it started. */
    protected static Intent openApp(String label) {
        MainActivity home = mainScreen();
        home.findViewById(R.id.main_layout2).performClick();
        idle();
        shadowOf(home).clearNextStartedActivities();
        GridView grid = home.findViewById(R.id.user_gridview);
        for (int i = 0; i < grid.getCount(); i++) {
            if (label.equals(((Map<?, ?>) grid.getItemAtPosition(i)).get("grad_text"))) {
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(home).getNextStartedActivity();
    }

    /** Starts the activity of an intent the screen started. */
    protected static <T extends Activity> ActivityController<T> next(Activity from, Class<T> type) {
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertEquals(type.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(type, intent).setup();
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

    /** Lays a view out on a 1080 wide screen of the given height, so that lists make their rows, and returns what it shows. */
    protected static String laidOut(View view, int height) {
        view.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        view.layout(0, 0, 1080, height);
        return screenText(view);
    }

    /** What a screen shows once the main looper is idle, laid out on a phone-sized screen. */
    protected static String shown(Activity activity) {
        idle();
        return laidOut(activity.getWindow().getDecorView(), 5000);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper until the condition holds (HTTP answers arrive from OkHttp's threads). */
    protected static void waitFor(Callable<Boolean> condition) {
        long end = System.currentTimeMillis() + 10000;
        try {
            while (System.currentTimeMillis() < end) {
                idle();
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

    protected static void waitForToast(String text) {
        waitFor(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Taps the item of the shown select dialog (拍照 / 从相册选择). */
    protected static void chooseInDialog(int which) {
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, which, which);
    }

    /** In the org tree, opens every department and taps each named person (flag 1 ticks, flag 2 picks). */
    protected static void pick(ComContactActivity contacts, String... nicknames) {
        ListView tree = contacts.findViewById(R.id.id_tree);
        TreeListViewAdapter<?> nodes = (TreeListViewAdapter<?>) tree.getAdapter();
        for (int i = 0; i < nodes.getCount(); i++) {
            Node n = (Node) nodes.getItem(i);
            if (n.getIcon() != -1 && !n.isExpand()) {
                tree.performItemClick(null, i, i);
            }
        }
        for (String name : nicknames) {
            for (int i = 0; i < nodes.getCount(); i++) {
                if (name.equals(((Node) nodes.getItem(i)).getNickname())) {
                    nodes.getView(i, null, tree).findViewById(R.id.rl_02).performClick();
                    break;
                }
            }
        }
    }

    /** Taps a day of a month on a calendar card (Sunday first, a row of weekday names on top). */
    protected static void tapDay(View card, int year, int month, int day) {
        int index = 7 + DateUtil.getWeekDayFromDate(year, month) + day - 1;
        float x = (index % 7 + 0.5f) * card.getWidth() / 7, y = (index / 7 + 0.5f) * card.getHeight() / 7;
        long t = SystemClock.uptimeMillis();
        card.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        card.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** Drags a list up with a finger until it stops at its end, and lets go. */
    protected static void swipeToEnd(RecyclerView list) {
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

    /** Whether Picasso has put the downloaded picture (not its error picture) into the view. */
    protected static boolean loaded(ImageView image) {
        // Picasso hands finished pictures to the main thread in batches, 200 ms apart.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return image.getDrawable() != null && image.getDrawable().getClass().getName().endsWith("PicassoDrawable");
    }

    /** A small real PNG file. */
    protected static File png(File file) throws Exception {
        file.getParentFile().mkdirs();
        ImageIO.write(new BufferedImage(8, 8, BufferedImage.TYPE_INT_RGB), "png", file);
        return file;
    }

    /** In a photo form: taps the grid's first cell, picks one photo from the album and waits for its upload. */
    protected static void photo(Activity form, int grid) throws Exception {
        pickPhoto(form, grid);
        waitFor(() -> OverallData.uploads.size() == 1);
    }

    /** In a photo form: taps the grid's first cell and picks one photo from the album, whose upload starts. */
    protected static void pickPhoto(Activity form, int grid) throws Exception {
        RecyclerView photos = form.findViewById(grid);
        laidOut(photos, 600);
        photos.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.camera_image).performClick();
        chooseInDialog(1);
        Intent picker = shadowOf(form).peekNextStartedActivityForResult().intent;
        assertEquals(PhotoPickerActivity.class.getName(), picker.getComponent().getClassName());
        ImageItem item = new ImageItem();
        item.setSourcePath(png(File.createTempFile("photo", ".png")).getPath());
        IntentConstants.PHOTO_LIST.clear();
        IntentConstants.PHOTO_LIST.add(item);
        IntentConstants.PHOTO_FLAG = true;
        shadowOf(form).receiveResult(picker, Activity.RESULT_OK, new Intent());
    }

    private static final OkHttpClient HTTP = new OkHttpClient();

    /** Posts a form to the CRM server as the app does from another phone, and returns the answer. */
    protected static JsonObject post(String path, String... keysAndValues) throws Exception {
        FormEncodingBuilder form = new FormEncodingBuilder();
        for (int i = 0; i < keysAndValues.length; i += 2) form.add(keysAndValues[i], keysAndValues[i + 1]);
        return answer(path, form.build());
    }

    /** Uploads a picture as the person and returns its files_id. */
    protected static String upload(CryptonyBean me, File picture) throws Exception {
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
    protected static void record(CryptonyBean me, String type, String status, String content, String name, String address, String... fileIds) throws Exception {
        StringBuilder files = new StringBuilder("[");
        for (String id : fileIds) files.append(files.length() > 1 ? "," : "").append("{\"files_id\":\"").append(id).append("\"}");
        String images = Base64.getEncoder().encodeToString(files.append("]").toString().getBytes("UTF-8"));
        JsonObject answer = post("visit/add", "sign", me.getSign(), "uid", me.getUid(), "type", type, "status", status,
                "content", content, "name", name, "address", address, "images_files", images);
        assertEquals(answer.toString(), "200", answer.get("status").getAsString());
    }

    /** Stands in for the system's media provider: a file it is given (a scanned one, the camera's output) becomes a content:// Uri. */
    public static class MediaProvider extends ContentProvider {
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
}
