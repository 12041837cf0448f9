/*
 * Tests SoundListActivity against four stored sounds in three compilations. Only the Funny 1
 * sounds have image files and media registered with ShadowMediaPlayer, so only they can play.
 * Every MediaPlayer the screen creates is captured in players in creation order, and state reads
 * one of them. setUp builds MediaPlaybackService by hand and registers its binder, so the screen's
 * bind connects to that instance. The tests cover the grid layout, rows of named compilations,
 * overlapping playback and stop, missing files, the volume bar's percent mapping, service binding
 * across the screen's lifecycle, and ad loading.
 */
package com.alnelix.yourmeme;

import static com.alnelix.yourmeme.database.TestSupport.PNG;
import static com.alnelix.yourmeme.database.TestSupport.store;
import static com.alnelix.yourmeme.database.TestSupport.tap;
import static com.alnelix.yourmeme.database.TestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.support.v7.app.ActionBar;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.SeekBar;
import android.widget.TextView;

import com.alnelix.yourmeme.database.Compilation;
import com.alnelix.yourmeme.database.MemeSound;
import com.alnelix.yourmeme.database.SoundAdapter;
import com.alnelix.yourmeme.database.TestSupport;
import com.antech.meme_soundboard_meme_generator_and_sound_button.R;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(RobolectricTestRunner.class)
public class SoundListActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Filled by the create listener in setUp; index 0 is the first player the screen created.
     */
    private final List<MediaPlayer> players = new ArrayList<>();
    private ServiceController<MediaPlaybackService> service;
    private ActivityController<SoundListActivity> controller;

    @Before
    public void setUp() throws Exception {
        // b is stored before a, so the grid must sort by name. Ninja pack is the compilation whose
        // rows show names.
        store(new Compilation[0],
                new MemeSound("Funny 1", "b", "", "b.png", "b.mp3", true),
                new MemeSound("Funny 1", "a", "", "a.png", "a.mp3", true),
                new MemeSound("Classic", "c", "", "c.png", "c.mp3", true),
                new MemeSound("Ninja pack", "shout", "", "n.png", "n.mp3", true));
        File folder = new File(app.getFilesDir(), "soundboard/Funny 1");
        folder.mkdirs();
        // Only a and b get files; Classic's and Ninja pack's sounds have none.
        for (String name : new String[] {"a", "b"}) {
            FileOutputStream image = new FileOutputStream(new File(folder, name + ".png"));
            image.write(PNG);
            image.close();
            // Each file is registered as 1000 ms long with no preparation delay. The screen must
            // open exactly this path string for the player to find it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(app, Uri.parse(folder + "/" + name + ".mp3")),
                    new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        ShadowMediaPlayer.setCreateListener(new ShadowMediaPlayer.CreateListener() {
            @Override
            public void onCreate(MediaPlayer player, ShadowMediaPlayer shadow) {
                players.add(player);
            }
        });
        // The system would create the service on the screen's bind: hand the screen its binder.
        service = Robolectric.buildService(MediaPlaybackService.class).create();
        // Any bind to the service's component receives this service's binder.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, MediaPlaybackService.class), service.get().onBind(null));
    }

    @After
    public void tearDown() throws Exception {
        // The static flag is reset first so that a later failure in teardown cannot leave ads
        // disabled for other tests.
        MainActivity.adsDisabled = false;
        // Some tests destroy the screen themselves before teardown.
        if (!controller.get().isDestroyed()) {
            controller.pause().stop().destroy();
        }
        service.destroy();
        TestSupport.reset();
    }

    /**
     * Waits for the exact number of rows; for example, Funny 1 gives 2.
     */
    private RecyclerView start(String compilation, final int rows) throws Exception {
        Intent intent = new Intent(app, SoundListActivity.class).putExtra(SoundListActivity.COMPILATION_NAME, compilation);
        controller = Robolectric.buildActivity(SoundListActivity.class, intent).setup();
        final RecyclerView list = controller.get().findViewById(R.id.sound_list);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return list.getChildCount() == rows;
            }
        });
        return list;
    }

    private static View row(RecyclerView list, int position) {
        return list.getLayoutManager().findViewByPosition(position);
    }

    /**
     * Returns the ShadowMediaPlayer state ordinal of the player at that creation index.
     */
    private int state(int player) {
        return shadowOf(players.get(player)).getState().ordinal();
    }

    @Test
    public void gridShowsTheCompilationsSoundsByNameUnderItsTitleWithUp() throws Exception {
        // Rows come out sorted as a then b even though b was stored first.
        RecyclerView list = start("Funny 1", 2);

        ActionBar bar = controller.get().getSupportActionBar();
        assertEquals("Funny 1", bar.getTitle().toString());
        assertEquals(2, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        for (int i = 0; i < 2; i++) {
            View row = row(list, i);
            assertEquals(i == 0 ? "a" : "b", ((TextView) row.findViewById(R.id.txtMemeSoundName)).getText().toString());
            // For this compilation the name text is hidden and the image button carries the row.
            assertEquals(View.GONE, row.findViewById(R.id.txtMemeSoundName).getVisibility());
            assertNotNull(((ImageButton) row.findViewById(R.id.btnMemeSoundPlay)).getDrawable());
        }

        // The home item finishes the screen.
        assertTrue(shadowOf(controller.get()).clickMenuItem(android.R.id.home));
        assertTrue(controller.get().isFinishing());
    }

    @Test
    public void namedCompilationsShowTheSoundsNameInsteadOfItsButton() throws Exception {
        View row = row(start("Ninja pack", 1), 0);

        assertEquals(View.GONE, row.findViewById(R.id.btnMemeSoundPlay).getVisibility());
        TextView name = row.findViewById(R.id.txtMemeSoundName);
        assertEquals(View.VISIBLE, name.getVisibility());
        assertEquals("shout", name.getText().toString());

        // A row bound again to another kind of sound shows that kind's views.
        List<MemeSound> other = new ArrayList<>();
        other.add(new MemeSound("Funny 1", "a", "", "a.png", "a.mp3", true));
        ((SoundAdapter) controller.get().<RecyclerView>findViewById(R.id.sound_list).getAdapter()).setSounds(other);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, row.findViewById(R.id.btnMemeSoundPlay).getVisibility());
    }

    @Test
    public void tapsPlayOverlappingSoundsAndStopEndsThemAll() throws Exception {
        RecyclerView list = start("Funny 1", 2);

        // Only the files registered with the media player shadow in setUp can be played.
        tap(list, 0);
        // Two taps create two players, and both stay started: a new sound does not stop the first.
        tap(list, 1);
        assertEquals(2, players.size());
        assertEquals(ShadowMediaPlayer.State.STARTED.ordinal(), state(0));
        assertEquals(ShadowMediaPlayer.State.STARTED.ordinal(), state(1));

        // Stop moves every player to END, which means each was released.
        controller.get().findViewById(R.id.btnStopAllSound).performClick();
        assertEquals(ShadowMediaPlayer.State.END.ordinal(), state(0));
        assertEquals(ShadowMediaPlayer.State.END.ordinal(), state(1));
    }

    @Test
    public void aMissingSoundFileOrAnEarlyStopPlaysNothingAndDoesNotCrash() throws Exception {
        // Classic's file is not registered with the media player shadow, so it cannot be opened.
        tap(start("Classic", 1), 0);
        // The player is created but never leaves IDLE, and the tap must not throw.
        assertEquals(ShadowMediaPlayer.State.IDLE.ordinal(), state(0));
        controller.pause().stop().destroy();

        // Stop before the service has connected.
        controller = Robolectric.buildActivity(SoundListActivity.class).create().start();
        controller.get().findViewById(R.id.btnStopAllSound).performClick();
    }

    @Test
    public void volumeBarShowsFollowsAndSetsTheMusicStream() throws Exception {
        AudioManager audio = (AudioManager) app.getSystemService(Context.AUDIO_SERVICE);
        // With a maximum of 20, a volume of 5 shows as 5 * 100 / 20 = 25 percent.
        shadowOf(audio).setStreamMaxVolume(20);
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 5, 0);
        start("Funny 1", 2);
        SeekBar bar = controller.get().findViewById(R.id.seekBarMasterVolume);
        assertEquals(25, bar.getProgress());

        SeekBar.OnSeekBarChangeListener drag = shadowOf(bar).getOnSeekBarChangeListener();
        // A touch that does not move the thumb keeps the volume.
        drag.onStartTrackingTouch(bar);
        drag.onStopTrackingTouch(bar);
        assertEquals(5, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        drag.onStartTrackingTouch(bar);
        // Fifty percent of 20 sets the stream to 10.
        bar.setProgress(50);
        drag.onProgressChanged(bar, 50, true);
        drag.onStopTrackingTouch(bar);
        assertEquals(10, audio.getStreamVolume(AudioManager.STREAM_MUSIC));

        // A volume change broadcast makes the bar follow: 15 of 20 is 75 percent.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 15, 0);
        app.sendBroadcast(new Intent("android.media.VOLUME_CHANGED_ACTION"));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(75, bar.getProgress());
    }

    @Test
    public void serviceIsBoundWhileVisibleAndStopsWithItsPlayersWhenTheScreenEnds() throws Exception {
        RecyclerView list = start("Funny 1", 2);
        // The service is started as well as bound, so it can outlive a single binding.
        assertEquals(MediaPlaybackService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        assertEquals(1, shadowOf(app).getBoundServiceConnections().size());
        tap(list, 0);

        // Recreating the screen unbinds once but does not stop the service.
        controller.recreate();
        assertNull(shadowOf(app).getNextStoppedService());
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());

        // Stopping the screen unbinds again, for two unbinds in all.
        controller.pause().stop();
        assertEquals(2, shadowOf(app).getUnboundServiceConnections().size());
        // Only a finishing screen's destroy stops the service; after the service is destroyed, the
        // player from the earlier tap has ended.
        controller.get().finish();
        controller.destroy();
        assertEquals(MediaPlaybackService.class.getName(),
                shadowOf(app).getNextStoppedService().getComponent().getClassName());
        service.destroy();
        assertEquals(ShadowMediaPlayer.State.END.ordinal(), state(0));
    }

    @Test
    public void adsGoThroughTheStandInAndShowNothingUnlessDisabled() throws Exception {
        // After the delay, with ads on, a banner ad is created but nothing is shown: no views, no
        // dialog and no shown count, even after the stop click.
        start("Funny 1", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        controller.get().findViewById(R.id.btnStopAllSound).performClick();
        assertEquals(0, controller.get().adShownCount);
        assertEquals(0, ((ViewGroup) controller.get().findViewById(R.id.bannerAdsContainer)).getChildCount());
        assertNull(ShadowDialog.getLatestDialog());
        assertNotNull(field("bannerAd"));

        controller.pause().stop().destroy();
        // With ads disabled, none of the three ad fields is set after the delay.
        MainActivity.adsDisabled = true;
        start("Funny 1", 2);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        for (String ad : new String[] {"bannerAd", "interstitialAd", "rewardedAd"}) {
            assertNull(field(ad));
        }

        // A screen left before the delay loads no ads.
        controller.pause().stop().destroy();
        // A screen destroyed before the delay passes never creates its banner ad.
        MainActivity.adsDisabled = false;
        start("Funny 1", 2);
        controller.pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
        assertNull(field("bannerAd"));
    }

    /**
     * Reads a private field of the current screen by reflection; it fails if no field has that
     * name.
     */
    private Object field(String name) throws Exception {
        java.lang.reflect.Field field = SoundListActivity.class.getDeclaredField(name);
        field.setAccessible(true);
        return field.get(controller.get());
    }
}
