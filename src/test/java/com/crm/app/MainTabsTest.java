/*
 * Exercises the main screen after login: tab switching and highlighting, the double-Back exit, the
 * version check, the profile tab with camera and album avatar changes, and the dialog demo screen.
 * Most tests start from home() and check views through Robolectric shadows. The avatar tests hand
 * back each activity result themselves. They do so in the order the screen asks: chooser item,
 * then camera or album, then crop. The test server's tables and reset are used to confirm stored
 * data and to make the login expire.
 */
package com.crm.app;

import android.app.Activity;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Looper;
import android.support.v7.app.AlertDialog;
import android.view.KeyEvent;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.crm.app.activity.MainActivity;
import com.crm.app.activity.PhotoPickerActivity;
import com.crm.app.demo.dilogActivityDemo;
import com.crm.app.entity.IntentConstants;
import com.google.gson.JsonElement;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.security.Permission;
import java.time.Duration;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

public class MainTabsTest extends AppTest {

    /**
     * Gives the resource id the ImageView's background drawable was created from, so icons are
     * compared by id rather than by pixels.
     */
    private static int background(Activity a, int id) {
        return shadowOf(((ImageView) a.findViewById(id)).getBackground()).getCreatedFromResId();
    }

    @Test
    public void eachTabShowsItsFragmentAndOnlyItsIconAndTextAreBlue() {
        MainActivity main = home();
        int[] layouts = {R.id.main_layout0, R.id.main_layout1, R.id.main_layout2, R.id.main_layout3};
        int[] menus = {R.id.main_menu_0, R.id.main_menu_1, R.id.main_menu_2, R.id.main_menu_3};
        int[] texts = {R.id.main_text_0, R.id.main_text_1, R.id.main_text_2, R.id.main_text_3};
        int[] grey = {R.drawable.information_w, R.drawable.address_w, R.drawable.apply_w, R.drawable.my_w};
        int[] blue = {R.drawable.information_b, R.drawable.address_b, R.drawable.apply_b, R.drawable.my_b};
        String[] titles = {"消息", "通讯录", main.getString(R.string.application), main.getString(R.string.personcenter)};
        int blueText = main.getResources().getColor(R.color.blue_text);
        int greyText = main.getResources().getColor(R.color.grey_text);
        // Visiting tab 1 first makes the first click a real change of tab. Ending on tab 0 checks
        // that returning to the first tab highlights it again.
        for (int tab : new int[]{1, 2, 3, 0}) {
            main.findViewById(layouts[tab]).performClick();
            idle();
            String shown = screenText(main.findViewById(R.id.show_layout));
            for (int i = 0; i < 4; i++) {
                // For every tab index i, its title shows in the fragment area only when i is the
                // clicked tab. For example, after tab 2, the titles of tabs 0, 1 and 3 must be
                // absent.
                assertEquals(shown, i == tab, shown.contains(titles[i]));
                // The clicked tab alone has its blue icon; the other three must show their grey
                // icon resources.
                assertEquals(i == tab ? blue[i] : grey[i], background(main, menus[i]));
                assertEquals(i == tab ? blueText : greyText, ((TextView) main.findViewById(texts[i])).getCurrentTextColor());
            }
        }
    }

    /** Turns System.exit into an exception that carries the status. */
    private static class ExitCaught extends SecurityException {
        /**
         * The status handed to System.exit; the Back test expects 0.
         */
        final int status;

        ExitCaught(int status) {
            this.status = status;
        }
    }

    @Test
    public void backOnceShowsTheExitToastAndTwiceWithinOneAndAHalfSecondsExits() {
        MainActivity main = home();
        KeyEvent back = new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK);
        // The first Back only shows the exit toast and leaves the activity running.
        main.dispatchKeyEvent(back);
        assertEquals(main.getString(R.string.exit), ShadowToast.getTextOfLatestToast());
        assertFalse(main.isFinishing());

        SecurityManager before = System.getSecurityManager();
        // The replacement allows every permission, so the test keeps working, and only turns an
        // exit into ExitCaught. Without it, the second Back would end the whole test JVM.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new ExitCaught(status);
            }
        });
        try {
            // Dispatched right after the first Back, well inside the 1.5 second window, so it must
            // reach System.exit; reaching fail means it did not.
            main.dispatchKeyEvent(back);
            fail("the second Back did not exit");
        } catch (ExitCaught e) {
            assertEquals(0, e.status);
        } finally {
            // Restored in finally, so later tests get the old manager back even when the exit
            // never came.
            System.setSecurityManager(before);
        }
        // The activity was already finishing before System.exit was reached.
        assertTrue(main.isFinishing());
    }

    @Test
    public void theUpdateCheckTellsOfANewerVersionAndSaysNothingWhenCurrent() {
        MainActivity current = home();
        // Moves the paused main looper on by 2 s, so the delayed update check posted at startup
        // runs.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        Dialog before = ShadowDialog.getLatestDialog();
        // the server's version (seed: 1) is the app's versionCode (manifest: 1): a second is
        // plenty for the answer, and no dialog comes
        long end = System.currentTimeMillis() + 1000;
        // Loops on the wall clock for a full second, because the server's answer arrives off the
        // main thread and each idle only drains what has been posted so far.
        while (System.currentTimeMillis() < end) {
            idle();
        }
        // The same dialog object as before means the check showed nothing new.
        assertEquals(before, ShadowDialog.getLatestDialog());

        // Setting the installed versionCode to 0 makes the server's version 1 the newer one; a
        // second MainActivity then runs the check again.
        shadowOf(current.getPackageManager()).getInternalMutablePackageInfo(current.getPackageName()).versionCode = 0;
        Robolectric.buildActivity(MainActivity.class).setup();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
        // Waits for a dialog other than the one noted before, which is the new-version alert.
        waitFor(() -> ShadowDialog.getLatestDialog() != before);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        String message = ((TextView) dialog.findViewById(android.R.id.message)).getText().toString();
        assertTrue(message, message.startsWith("发现新版本"));
    }

    @Test
    public void theMeTabShowsTheProfileAndANewPhotoBecomesTheAvatar() throws Exception {
        MainActivity main = home();
        // Waits until the user details hold this phone, so the profile tab has data to show when
        // opened.
        waitFor(() -> "13800138001".equals(helper().getUserDetails().getPhone()));
        main.findViewById(R.id.main_layout3).performClick();
        idle();
        assertEquals("张伟", text(main, R.id.nick));
        assertEquals("13800138001", text(main, R.id.tv_phonenumber));
        assertEquals("销售部", text(main, R.id.tv_department));

        // the system's media provider turns the camera's file:// output into a content:// one
        Robolectric.buildContentProvider(MediaProvider.class).create("media");
        main.findViewById(R.id.headLayout).performClick();
        // Chooser item 0 is the camera; the screen asks for it with request code 0.
        chooseInDialog(0);
        ShadowActivity.IntentForResult camera = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(0, camera.requestCode);
        // the camera writes its photo where it was asked to
        png(new File(IntentConstants.PHOTO_URL));
        // The OK result carries no data; the screen reads the photo file and asks for a crop with
        // request code 2.
        shadowOf(main).receiveResult(camera.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals("com.android.camera.action.CROP", crop.intent.getAction());
        // A 200 by 200 blue bitmap stands as the crop result under "data"; its width of 200 later
        // tells it apart in the head ImageView.
        Bitmap cropped = Bitmap.createBitmap(200, 200, Bitmap.Config.ARGB_8888);
        cropped.eraseColor(Color.BLUE);
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));

        // The upload has finished once the user details hold a non-empty avatar path.
        waitFor(() -> helper().getUserDetails().getImages_head() != null && !helper().getUserDetails().getImages_head().isEmpty());
        String avatar = helper().getUserDetails().getImages_head();
        String stored = null;
        // Scans the accounts table for this phone's row; if several matched, the last one would be
        // the value used.
        for (JsonElement a : server.table("accounts")) {
            if (a.getAsJsonObject().get("phone").getAsString().equals("13800138001")) {
                stored = a.getAsJsonObject().get("images_head").getAsString();
            }
        }
        // The avatar in the user details must be the one the server stored.
        assertEquals(avatar, stored);
        ImageView head = main.findViewById(R.id.headimage);
        // Picasso batches its results for 200 ms by the (paused) clock
        waitFor(() -> {
            // Each poll moves the clock 250 ms, past the 200 ms batch, then checks for the
            // 200-pixel bitmap.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            return head.getDrawable() instanceof BitmapDrawable
                    && ((BitmapDrawable) head.getDrawable()).getBitmap().getWidth() == 200;
        });

        // with the login expired, a new avatar is refused with the server's message
        server.reset();
        // The same crop result is sent again, now with the login expired.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtra("data", cropped));
        waitForToast("登录已失效，请重新登录");
    }

    @Test
    public void aPictureFromTheAlbumIsCroppedAndACropWithoutAPictureIsCancelled() throws Exception {
        // The picture is written before the home screen opens, so the album picker can list it.
        File picture = png(new File(Environment.getExternalStorageDirectory(), "DCIM/photo.jpg"));
        MainActivity main = home();
        main.findViewById(R.id.main_layout3).performClick();
        idle();
        main.findViewById(R.id.headLayout).performClick();
        chooseInDialog(1);
        ShadowActivity.IntentForResult album = shadowOf(main).getNextStartedActivityForResult();
        // The album is asked for with request code 111.
        assertEquals(111, album.requestCode);

        PhotoPickerActivity picker = Robolectric.buildActivity(PhotoPickerActivity.class, album.intent).setup().get();
        ((GridView) picker.findViewById(R.id.photo_grid)).performItemClick(null, 0, 0);
        picker.findViewById(R.id.photo_ok).performClick();
        assertTrue(picker.isFinishing());
        // No data comes back with this result, yet the assertions that follow expect a crop of the
        // picked file.
        shadowOf(main).receiveResult(album.intent, Activity.RESULT_OK, null);

        ShadowActivity.IntentForResult crop = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(2, crop.requestCode);
        assertEquals(Uri.fromFile(picture), crop.intent.getData());
        // An extras bundle with no "data" bitmap counts as a cancelled crop and shows the cancel
        // toast.
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent().putExtras(new Bundle()));
        assertEquals("你已经取消了！", ShadowToast.getTextOfLatestToast());
        // a crop that returns no extras, before the address book tab was ever opened
        shadowOf(main).receiveResult(crop.intent, Activity.RESULT_OK, new Intent());
        // Passing means a crop result with no extras at all leaves the main screen running.
        assertFalse(main.isFinishing());
    }

    @Test
    public void theDialogDemosFourButtonsShowTheirDialogs() {
        dilogActivityDemo demo = Robolectric.setupActivity(dilogActivityDemo.class);
        demo.findViewById(R.id.getWaitDialog).performClick();
        ProgressDialog wait = (ProgressDialog) ShadowDialog.getLatestDialog();
        assertTrue(wait.isShowing());
        // The wait button shows a progress dialog with the logging-in message.
        assertEquals("登陆中...", shadowOf(wait).getMessage().toString());

        demo.findViewById(R.id.getMessageDialog).performClick();
        AlertDialog message = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(((TextView) message.findViewById(android.R.id.message)).getText().toString().contains("木头人"));

        demo.findViewById(R.id.getConfirmDialog).performClick();
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // The confirm button must open a new dialog, not reuse the message one, and it must be
        // showing.
        assertTrue(confirm != message && confirm.isShowing());

        demo.findViewById(R.id.getSelectDialog).performClick();
        AlertDialog select = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = select.getListView();
        // The select dialog lists delete first and add second.
        assertEquals("删除", items.getAdapter().getItem(0).toString());
        assertEquals("添加", items.getAdapter().getItem(1).toString());
    }
}
