/*
 * Checks MainActivity's compilation list, which is sorted by order number, and its tap that opens
 * SoundListActivity for the tapped name. It also checks back presses before and after a delayed
 * step on the main looper, and the promo dialog. That dialog is offered only online, stops being
 * offered once its download button is tapped, and falls back to a web link when no market app
 * resolves. start destroys any previous screen before building a new one, so a test can run
 * several screens in turn. afterTheDelay advances the main looper's clock three seconds to reach
 * the delayed step.
 */
package com.alnelix.yourmeme;

import static com.alnelix.yourmeme.database.TestSupport.PNG;
import static com.alnelix.yourmeme.database.TestSupport.store;
import static com.alnelix.yourmeme.database.TestSupport.tap;
import static com.alnelix.yourmeme.database.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.alnelix.yourmeme.database.Compilation;
import com.alnelix.yourmeme.database.TestSupport;
import com.antech.meme_soundboard_meme_generator_and_sound_button.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private ActivityController<MainActivity> controller;

    @After
    public void tearDown() throws Exception {
        // Every test calls start, so the controller is set; one test destroys the screen itself,
        // hence the check.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        TestSupport.reset();
    }

    private MainActivity start() {
        // Only one screen is live at a time, so delayed work from an earlier one cannot show its
        // dialog in the next.
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        return controller.get();
    }

    private static void afterTheDelay() {
        // Runs every main-looper task due within the next three seconds of simulated time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
    }

    /**
     * With no active network info the screen treats the device as offline.
     */
    private void offline() {
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
    }

    @Test
    public void listShowsCompilationsByOrderAndATapOpensThatCompilation() throws Exception {
        // Compilation images are read from soundboard/compilation_data. Only funny.png is written,
        // and only the first row's image is checked.
        File images = new File(app.getFilesDir(), "soundboard/compilation_data");
        images.mkdirs();
        FileOutputStream image = new FileOutputStream(new File(images, "funny.png"));
        image.write(PNG);
        image.close();
        // Stored out of order: Funny 1 has order 1 and Classic order 2, so the list must sort
        // them.
        store(new Compilation[] {
                new Compilation("Classic", "Old ones", "classic.png", "", true, 2),
                new Compilation("Funny 1", "New ones", "funny.png", "", true, 1)});

        final RecyclerView list = start().findViewById(R.id.compilation_list);
        // The list fills after the screen starts, so the test waits for both rows.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == 2;
            }
        });

        View first = list.getLayoutManager().findViewByPosition(0);
        assertEquals("Funny 1", ((TextView) first.findViewById(R.id.compilationName)).getText().toString());
        assertEquals("New ones", ((TextView) first.findViewById(R.id.compilationDes)).getText().toString());
        assertNotNull(((ImageView) first.findViewById(R.id.compilationImage)).getDrawable());
        View second = list.getLayoutManager().findViewByPosition(1);
        assertEquals("Classic", ((TextView) second.findViewById(R.id.compilationName)).getText().toString());

        // Position 1 is Classic after sorting, so the started intent must carry Classic.
        tap(list, 1);
        Intent opened = shadowOf(app).getNextStartedActivity();
        assertEquals(SoundListActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("Classic", opened.getStringExtra(SoundListActivity.COMPILATION_NAME));
    }

    @Test
    public void backFinishesAtOnceBeforeTheDelayAndAsksAfterIt() {
        // Offline keeps the promo dialog from appearing, so the latest dialog below is the exit
        // dialog.
        offline();
        MainActivity activity = start();
        // Before the delay has passed, back finishes at once without asking.
        activity.onBackPressed();
        assertTrue(activity.isFinishing());

        // After the delay, back asks with a dialog; No closes it and keeps the screen.
        activity = start();
        afterTheDelay();
        activity.onBackPressed();
        Dialog exit = ShadowDialog.getLatestDialog();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_btn_no).performClick();
        assertFalse(exit.isShowing());
        assertFalse(activity.isFinishing());

        // A second back reshows the same dialog, and Yes finishes the screen.
        activity.onBackPressed();
        assertTrue(exit.isShowing());
        exit.findViewById(R.id.dialog_btn_yes).performClick();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void nothingShowsAfterTheScreenIsLeftBeforeTheDelay() {
        // Online here, so the promo would show after the delay if the screen were still alive.
        MainActivity activity = start();
        activity.onBackPressed();
        controller.pause().stop().destroy();
        afterTheDelay();
        // Neither the exit dialog nor the promo may appear once the screen has been destroyed.
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());
    }

    @Test
    public void promoIsOfferedOnlineUntilDownloadIsTapped() {
        // Robolectric reports an active network by default, so the promo is offered.
        MainActivity activity = start();
        afterTheDelay();
        Dialog promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // While the promo shows, the banner layout gets no views.
        assertEquals(0, ((ViewGroup) activity.findViewById(R.id.adBannerLayout)).getChildCount());
        // Closing the promo starts nothing and does not stop it being offered next time.
        promo.findViewById(R.id.btnCloseAdsDialog).performClick();
        assertFalse(promo.isShowing());
        assertNull(shadowOf(app).getNextStartedActivity());

        start();
        afterTheDelay();
        promo = ShadowDialog.getLatestDialog();
        assertTrue(promo.isShowing());
        // The download button closes the dialog and opens a market details link.
        promo.findViewById(R.id.btnDownloadAppDialog).performClick();
        assertFalse(promo.isShowing());
        Intent market = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, market.getAction());
        assertEquals("market", market.getData().getScheme());
        assertEquals("details", market.getData().getHost());

        // After a download tap, a new screen must show no further dialog.
        int shown = ShadowDialog.getShownDialogs().size();
        start();
        afterTheDelay();
        assertEquals(shown, ShadowDialog.getShownDialogs().size());
    }

    @Test
    public void promoIsNotOfferedOfflineAndFallsBackToTheWebPage() {
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // Kept so the test can go back online later.
        NetworkInfo online = connectivity.getActiveNetworkInfo();
        offline();
        start();
        afterTheDelay();
        assertTrue(ShadowDialog.getShownDialogs().isEmpty());

        shadowOf(connectivity).setActiveNetworkInfo(online);
        // With checkActivities on, starting an intent that no activity resolves throws. The market
        // link therefore fails, and only the web link, given a browser below, resolves.
        shadowOf(app).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse(
                "http://play.google.com/store/apps/details?id=com.example.find_my_phone_whistle_gps_navigation"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(web, browser);
        start();
        afterTheDelay();
        ShadowDialog.getLatestDialog().findViewById(R.id.btnDownloadAppDialog).performClick();
        Intent opened = shadowOf(app).getNextStartedActivity();
        // The fallback opens exactly the registered web link.
        assertEquals(web.getData(), opened.getData());
    }
}
