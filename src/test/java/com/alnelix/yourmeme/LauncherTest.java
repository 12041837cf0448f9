/*
 * Checks that the launch intent the package manager returns for this app opens the loading screen
 * and shows its window. The network is set offline first so the start downloads nothing. The
 * launcher class is read from the intent rather than named, so a manifest whose launcher is
 * another activity fails the first assertion. The screen is then destroyed and TestSupport.reset
 * is called.
 */
package com.alnelix.yourmeme;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;

import com.alnelix.yourmeme.database.TestSupport;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class LauncherTest {

    @Test
    public void launcherIntentShowsLoadingActivity() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        // Offline, so the start fetches nothing.
        shadowOf((ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setActiveNetworkInfo(null);
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // asSubclass throws, and so fails the test, if the manifest's launcher class is not an
        // Activity.
        Class<? extends Activity> launcher =
                Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);

        // setup drives create, start, resume and makes the window visible, which the isShown check
        // below needs.
        ActivityController<? extends Activity> controller = Robolectric.buildActivity(launcher, launch).setup();

        assertEquals(LoadingActivity.class, controller.get().getClass());
        assertTrue(controller.get().getWindow().getDecorView().isShown());
        controller.pause().stop().destroy();
        TestSupport.reset();
    }
}
