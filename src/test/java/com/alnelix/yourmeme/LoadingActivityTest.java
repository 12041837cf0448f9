/*
 * Drives LoadingActivity against a MockWebServer that serves a zip, and checks what the database,
 * the soundboard folder, the data version preference and the next started activity hold
 * afterwards. The first start downloads, unzips and imports the zip's tab-separated rows into the
 * compilation and meme_sound tables, then opens MainActivity. A later start goes straight to the
 * list. Offline starts, failed downloads and bad zips leave Retry and an error dialog. The tests
 * assign the shared server and controller fields through serve and start, so that tearDown shuts
 * them down and resets the stored data after each test.
 */
package com.alnelix.yourmeme;

import static com.alnelix.yourmeme.database.TestSupport.PNG;
import static com.alnelix.yourmeme.database.TestSupport.column;
import static com.alnelix.yourmeme.database.TestSupport.serve;
import static com.alnelix.yourmeme.database.TestSupport.waitUntil;
import static com.alnelix.yourmeme.database.TestSupport.zip;
import static com.alnelix.yourmeme.database.TestSupport.zipResponse;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.alnelix.yourmeme.database.TestSupport;
import com.alnelix.yourmeme.status.StatusEvent;
import com.antech.meme_soundboard_meme_generator_and_sound_button.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.SocketPolicy;
import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {
    private final Application app = RuntimeEnvironment.getApplication();
    private MockWebServer server;
    /**
     * Set by start and destroyed in tearDown; stays null if a test fails before start.
     */
    private ActivityController<LoadingActivity> controller;

    /**
     * Records every status text the first load posts, in the order posted. The screen may show
     * them in another: texts from the download thread reach it through the main looper, the
     * others at once.
     */
    public static class StatusRecorder {
        /**
         * Synchronized because, with EventBus's default posting thread mode, onEvent runs on
         * whichever thread posts, here both the download thread and the main thread.
         */
        final List<String> texts = Collections.synchronizedList(new ArrayList<String>());

        @Subscribe
        public void onEvent(StatusEvent event) {
            // Only status texts are kept; events of any other type are ignored.
            if (event.type == StatusEvent.EventType.STATUS_TEXT) {
                texts.add(event.text);
            }
        }
    }

    @After
    public void tearDown() throws Exception {
        if (controller != null) {
            controller.pause().stop().destroy();
        }
        if (server != null) {
            server.shutdown();
        }
        TestSupport.reset();
    }

    /**
     * setup runs the whole start of the lifecycle, which is where the screen decides whether to
     * download.
     */
    private LoadingActivity start() {
        controller = Robolectric.buildActivity(LoadingActivity.class).setup();
        return controller.get();
    }

    /** Runs the first load on this data and waits until all of it is stored. */
    private LoadingActivity firstLoad(byte[] zip, final int compilations, final int sounds) throws Exception {
        // The server answers the screen's single download request with the given zip.
        server = serve(zipResponse(zip));
        LoadingActivity activity = start();
        // The wait needs exact counts. For example, firstLoad(zip, 2, 2) returns only once both
        // tables hold two rows, so an extra or missing row keeps the wait going.
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return column("SELECT name FROM compilation").size() == compilations
                        && column("SELECT name FROM meme_sound").size() == sounds;
            }
        });
        return activity;
    }

    @Test
    public void firstStartDownloadsUnzipsImportsAndOpensTheList() throws Exception {
        StatusRecorder recorder = new StatusRecorder();
        EventBus.getDefault().register(recorder);
        // In data.txt each line is name, description, image and order number, separated by tabs.
        // In sound_data.txt each line is name, description, image, sound file and compilation
        // name. A compilation's media sits in a folder named after it, and compilation images sit
        // in compilation_data.
        byte[] zip = zip(
                "compilation_data/data.txt", "Classic\tOld ones\tclassic.png\t2\nFunny 1\tNew ones\tfunny.png\t1\n",
                "compilation_data/sound_data.txt",
                "Boom\tLoud\tboom.png\tboom.mp3\tFunny 1\nBang\tLoud\tboom.png\tboom.mp3\tFunny 1\n",
                "compilation_data/funny.png", PNG,
                "Funny 1/boom.png", PNG,
                "Funny 1/boom.mp3", "sound");
        final LoadingActivity activity;
        try {
            activity = firstLoad(zip, 2, 2);
            waitUntil(new Callable<Boolean>() {
                @Override
                public Boolean call() {
                    return activity.isFinishing();
                }
            });
            // The pause lets texts posted from the download thread reach the main looper, and idle
            // then runs them so the recorder and the progress bar catch up.
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        } finally {
            // Unregistering in finally keeps a failed wait from leaving the recorder on the
            // default bus for later tests.
            EventBus.getDefault().unregister(recorder);
        }

        // The one request must be for the fixed first-data path.
        assertEquals("/first_data.zip", server.takeRequest().getPath());
        final ProgressBar progressBar = activity.findViewById(R.id.progressBar);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return progressBar.getProgress() == 100;
            }
        });
        // Only the first two texts have a fixed order; later ones can interleave, so done is
        // checked only for presence.
        assertEquals(Arrays.asList(app.getString(R.string.loading), app.getString(R.string.extracting)),
                recorder.texts.subList(0, 2));
        assertTrue(recorder.texts.contains(app.getString(R.string.done)));
        // The finish marker is posted as a status text; counting it catches a first load that
        // finishes twice.
        assertEquals(1, Collections.frequency(recorder.texts, "FINISH_FIRST_LOAD"));
        File soundboard = new File(app.getFilesDir(), "soundboard");
        assertTrue(new File(soundboard, "Funny 1/boom.mp3").isFile());
        // The downloaded zip is deleted once extracted, while its contents stay in the soundboard
        // folder.
        assertFalse(new File(soundboard, "first_data.zip").exists());
        assertEquals(LoadingActivity.FIRST_LOAD_DONE, new AppPreferences(app).getDataVersion());
        // Funny 1 has order 1 and Classic order 2, so Funny 1 comes first despite being the second
        // line.
        assertEquals(Arrays.asList("Funny 1", "Classic"),
                column("SELECT name FROM compilation ORDER BY orderNum"));
        // Sounds are stored in file order, Boom then Bang. The concatenation checks that each
        // field lands in its own column.
        assertEquals(Arrays.asList("Funny 1|boom.png|boom.mp3|Loud|Boom", "Funny 1|boom.png|boom.mp3|Loud|Bang"),
                column("SELECT compilationName || '|' || imageName || '|' || soundName || '|' || description || '|' || name FROM meme_sound ORDER BY id"));
        Intent next = shadowOf(app).getNextStartedActivity();
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        // Exactly one activity is started after the load.
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void dataWithoutSoundsStillFinishesTheFirstLoad() throws Exception {
        // The zip has no sound_data.txt, so the load must still finish with one compilation and
        // zero sounds.
        final LoadingActivity activity = firstLoad(zip("compilation_data/data.txt", "A\ta\ta.png\t1\n"), 1, 0);
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return activity.isFinishing();
            }
        });
        assertEquals(LoadingActivity.FIRST_LOAD_DONE, new AppPreferences(app).getDataVersion());
    }

    @Test
    public void importSkipsBlankRowsAndShortSoundLinesAndStopsAtAShortCompilationLine() throws Exception {
        // Traced through the import, compilations keep A. They skip the unnamed row and B, whose
        // image is empty. They keep C, then stop at the two-field line, so D is never read. Sounds
        // keep s1 and skip the empty line, the two-field line, the unnamed row and s2, whose image
        // is empty. They keep s3, so a short sound line is skipped rather than ending the read.
        byte[] zip = zip(
                "compilation_data/data.txt",
                "A\tfirst\ta.png\t1\n\tno name\tx.png\t2\nB\tno image\t\t3\nC\tthird\tc.png\t4\nshort\tline\n"
                        + "D\tafter the short line\td.png\t5\n",
                "compilation_data/sound_data.txt",
                "s1\td\ts1.png\ts1.mp3\tA\n\n" + "short\tline\n" + "\td\tx.png\tx.mp3\tA\n"
                        + "s2\td\t\ts2.mp3\tA\n" + "s3\td\ts3.png\ts3.mp3\tC\n");
        // The wait ends at two of each, and the sleep below then shows whether a third row
        // arrives.
        firstLoad(zip, 2, 2);
        // Give any further insert a moment to land, so that one too many would show.
        Thread.sleep(300);

        assertEquals(Arrays.asList("A", "C"), column("SELECT name FROM compilation ORDER BY orderNum"));
        assertEquals(Arrays.asList("s1", "s3"), column("SELECT name FROM meme_sound ORDER BY name"));
    }

    @Test
    public void laterStartOpensTheListAtOnceAndDownloadsNothing() throws Exception {
        // Marks the first load as already done before the screen starts.
        new AppPreferences(app).setDataVersion(LoadingActivity.FIRST_LOAD_DONE);
        // A server with nothing queued, used only to count requests.
        server = serve();

        LoadingActivity activity = start();

        // Checked straight after start with no wait, so the screen must finish during its own
        // lifecycle calls.
        assertTrue(activity.isFinishing());
        assertEquals(MainActivity.class.getName(),
                shadowOf(app).getNextStartedActivity().getComponent().getClassName());
        assertEquals(0, server.getRequestCount());
    }

    @Test
    public void offlineStartShowsRetryAndTheNoInternetDialog() throws Exception {
        // No active network info is what this test treats as offline.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        LoadingActivity activity = start();

        Dialog dialog = assertErrorShown(activity, R.string.no_internet);
        // OK only closes the dialog; the screen stays with Retry showing.
        dialog.findViewById(R.id.btnOK).performClick();
        assertFalse(dialog.isShowing());

        // Retry finishes this screen and starts a new LoadingActivity, so the whole check runs
        // again.
        activity.findViewById(R.id.btnRetry).performClick();
        assertTrue(activity.isFinishing());
        Intent restart = shadowOf(app).getNextStartedActivity();
        assertEquals(LoadingActivity.class.getName(), restart.getComponent().getClassName());
    }

    @Test
    public void droppedConnectionShowsRetryAndTheIoErrorDialog() throws Exception {
        // The server closes the socket before any response, so the download fails with an I/O
        // error.
        server = serve(new MockResponse().setSocketPolicy(SocketPolicy.DISCONNECT_AT_START));
        assertErrorShown(startUntilADialogShows(), R.string.io_error);
    }

    @Test
    public void errorStatusShowsRetryAndTheIoErrorDialog() throws Exception {
        // An error status shows the same I/O error dialog as a dropped connection.
        server = serve(new MockResponse().setResponseCode(404));
        assertErrorShown(startUntilADialogShows(), R.string.io_error);
    }

    @Test
    public void zipEntryOutsideTheFolderShowsTheIoErrorDialogAndWritesNothing() throws Exception {
        // Resolved against files/soundboard, the entry ../../escaped.txt lands in the parent of
        // the files folder, which is where the assertion looks. The entry comes before data.txt,
        // so nothing is imported and no activity starts.
        server = serve(zipResponse(zip("../../escaped.txt", "x", "compilation_data/data.txt", "A\ta\ta.png\t1\n")));
        assertErrorShown(startUntilADialogShows(), R.string.io_error);
        assertFalse(new File(app.getFilesDir().getParentFile(), "escaped.txt").exists());
        assertTrue(column("SELECT name FROM compilation").isEmpty());
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    /**
     * The error arrives from the download thread, so the test polls until some dialog has been
     * shown.
     */
    private LoadingActivity startUntilADialogShows() throws Exception {
        LoadingActivity activity = start();
        waitUntil(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                return ShadowDialog.getLatestDialog() != null;
            }
        });
        return activity;
    }

    /**
     * Checks that Retry is visible and that the latest dialog is showing the given text, then
     * returns that dialog for further clicks.
     */
    private Dialog assertErrorShown(LoadingActivity activity, int text) {
        assertEquals(View.VISIBLE, activity.findViewById(R.id.btnRetry).getVisibility());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals(app.getString(text),
                ((TextView) dialog.findViewById(R.id.txtErrorContent)).getText().toString());
        return dialog;
    }
}
