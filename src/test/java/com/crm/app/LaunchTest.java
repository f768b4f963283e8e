/*
 * Resolves the app's launcher activity from an ACTION_MAIN, CATEGORY_LAUNCHER intent limited to
 * the app's own package. It starts that activity with the same intent through Robolectric's setup,
 * then prints the text on its screen and requires that text to be non-empty.
 */
package com.crm.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/** README's start command: opens the manifest's launcher activity against the server and prints its screen. */
public class LaunchTest extends AppTest {

    @Test
    @SuppressWarnings("unchecked")
    public void launcherActivityStartsAndShowsItsScreen() throws Exception {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(RuntimeEnvironment.getApplication().getPackageName());
        List<ResolveInfo> launchers = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities(main, 0);
        // Exactly one activity must answer the launcher intent, so get(0) below is that activity.
        assertEquals(1, launchers.size());
        // The resolved class name is loaded by reflection, and the cast to an Activity subclass is
        // unchecked, hence the suppression on the method.
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(launchers.get(0).activityInfo.name);
        Activity activity = Robolectric.buildActivity(type, main).setup().get();
        waitFor(() -> true);
        String screen = screenText(activity);
        System.out.println("=== " + type.getSimpleName() + " ===\n" + screen);
        assertFalse(screen.isEmpty());
    }
}
