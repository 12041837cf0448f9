/*
 * Bound and started service that owns the players for the sound screen. Each playSound call
 * creates a SoundPlayer, starts it and appends it to a list, so sounds overlap rather than replace
 * one another. stopAll releases every player and empties the list; onDestroy does the same and
 * then drops the list. Clients reach the instance through LocalBinder.getService. onStartCommand
 * returns START_STICKY, so the system may recreate the service after killing it.
 */
package com.alnelix.yourmeme;

import android.app.Service;
import android.content.Intent;
import android.net.Uri;
import android.os.Binder;
import android.os.IBinder;
import android.util.Log;

import java.util.ArrayList;
import java.util.List;

public class MediaPlaybackService extends Service {

    String logTag = "MEME_DEBUG";
    PlaybackState playbackState = PlaybackState.STOP;
    LocalBinder binder = new LocalBinder();
    /**
     * Created in onCreate and set to null by releaseAll, so playSound relies on being called
     * between those two points.
     */
    private List<SoundPlayer> players;

    /**
     * Releases every player and empties the list, which grows with each playSound until then.
     */
    public void stopAll() {
        Log.d(logTag, "service => stop all sound ");
        if (players != null) {
            for (SoundPlayer player : players) {
                player.stop();
            }
            players.clear();
        }
    }

    public void playSound(Uri uri, int soundId) {
        Log.d(logTag, "Service Play Sound");
        SoundPlayer player = new SoundPlayer(MediaPlaybackService.this, uri, soundId);
        player.play();

        players.add(player);
    }

    void releaseAll() {
        if (players != null) {
            for (SoundPlayer player : players) {
                player.stop();
            }

            players.clear();
            players = null;
        }
    }

    @Override
    public IBinder onBind(Intent intent) {
        Log.d(logTag, "Service onBind");

        return binder;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        players = new ArrayList<>();
        Log.d(logTag, "Service onCreate() ");

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        releaseAll();
        Log.d(logTag, "Service onDestroy() ");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        Log.d(logTag, "Service start by StartCommand");
        // Does nothing with the intent; starting the service only keeps it alive independently of
        // bindings.
        return START_STICKY;
    }

    @Override
    public boolean onUnbind(Intent intent) {
        Log.d(logTag, "Service onUnbind");
        return super.onUnbind(intent);
    }

    public enum PlaybackState {
        PLAYING, STOP;
    }

    /**
     * getService hands back the running instance itself, so it only works for clients in the same
     * process.
     */
    public class LocalBinder extends Binder {
        MediaPlaybackService getService() {
            return MediaPlaybackService.this;
        }
    }
}
