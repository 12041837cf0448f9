package com.alnelix.yourmeme.database;

import static org.junit.Assert.fail;

import android.arch.lifecycle.ViewModelProvider;
import android.database.Cursor;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;

import com.alnelix.yourmeme.LoadingActivity;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Base64;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okio.Buffer;
import org.greenrobot.eventbus.EventBus;
import org.robolectric.RuntimeEnvironment;

import static org.robolectric.Shadows.shadowOf;

/**
 * Shared by the tests: the app's own database, waiting for its background work, and a first-data
 * zip served from 127.0.0.1.
 */
public final class TestSupport {
    /** A 1x1 PNG, the placeholder image of the test data. */
    public static final byte[] PNG = Base64.getDecoder().decode(
            "iVBORw0KGgoAAAANSUhEUgAAAAEAAAABCAYAAAAfFcSJAAAADUlEQVR42mNk+M9QDwADhgGAWjR9awAAAABJRU5ErkJggg==");

    private TestSupport() {
    }

    /** The first column of each row the query returns, read straight from the app's database. */
    public static List<String> column(String sql, String... args) {
        Cursor cursor = AppDatabase.getInstance(RuntimeEnvironment.getApplication())
                .getOpenHelper().getReadableDatabase().query(sql, args);
        List<String> values = new ArrayList<>();
        while (cursor.moveToNext()) {
            values.add(cursor.getString(0));
        }
        cursor.close();
        return values;
    }

    /** Stores rows through the app's own DAOs, off the main thread as Room asks. */
    public static void store(final Compilation[] compilations, final MemeSound... sounds) throws Exception {
        final AppDatabase db = AppDatabase.getInstance(RuntimeEnvironment.getApplication());
        Thread writer = new Thread(new Runnable() {
            @Override
            public void run() {
                for (Compilation c : compilations) {
                    db.getCompilationDao().insert(c);
                }
                for (MemeSound s : sounds) {
                    db.getMemeSoundDao().insert(s);
                }
            }
        });
        writer.start();
        writer.join();
    }

    /**
     * A process has one application and main looper, a test run one per test: forget the shared
     * database, the view model factory and the event bus, which hold on to the first ones.
     */
    public static void reset() throws Exception {
        AppDatabase db = (AppDatabase) clearStatic(AppDatabase.class, "instance");
        if (db != null) {
            db.close();
        }
        clearStatic(ViewModelProvider.AndroidViewModelFactory.class, "sInstance");
        clearStatic(EventBus.class, "defaultInstance");
    }

    private static Object clearStatic(Class<?> owner, String name) throws Exception {
        Field field = owner.getDeclaredField(name);
        field.setAccessible(true);
        Object value = field.get(null);
        field.set(null, null);
        return value;
    }

    /** Runs the main looper's due tasks until the condition holds, for up to 20 s. */
    public static void waitUntil(Callable<Boolean> condition) throws Exception {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.call()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("timed out");
            }
            Thread.sleep(10);
        }
    }

    /** Taps the list's row at this position as a finger would: down, then up, at its middle. */
    public static void tap(RecyclerView list, int position) {
        View row = list.getLayoutManager().findViewByPosition(position);
        float x = row.getLeft() + row.getWidth() / 2f;
        float y = row.getTop() + row.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        list.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        list.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
    }

    /** A zip of the given entries: name, then content (a String or bytes), and so on. */
    public static byte[] zip(Object... entries) throws Exception {
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        ZipOutputStream zip = new ZipOutputStream(bytes);
        for (int i = 0; i < entries.length; i += 2) {
            zip.putNextEntry(new ZipEntry((String) entries[i]));
            Object content = entries[i + 1];
            zip.write(content instanceof String ? ((String) content).getBytes("UTF-8") : (byte[]) content);
            zip.closeEntry();
        }
        zip.close();
        return bytes.toByteArray();
    }

    /** Starts a server on 127.0.0.1 with these responses and points the app's first-data URL at it. */
    public static MockWebServer serve(MockResponse... responses) throws Exception {
        MockWebServer server = new MockWebServer();
        for (MockResponse response : responses) {
            server.enqueue(response);
        }
        server.start(InetAddress.getByName("127.0.0.1"), 0);
        LoadingActivity.FIRST_DATA_URL = server.url("/first_data.zip").toString();
        return server;
    }

    public static MockResponse zipResponse(byte[] zip) {
        return new MockResponse().setBody(new Buffer().write(zip));
    }
}
