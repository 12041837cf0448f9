package com.alnelix.yourmeme;

import android.content.Context;
import android.media.MediaPlayer;
import android.net.Uri;
import android.util.Log;

/**
 * One MediaPlayer per play request, created from a file Uri.
 */
public class SoundPlayer {
    private Context context;
    private Uri uri;
    private MediaPlayer player;
    private int soundId;

    SoundPlayer(Context context, Uri uri, int soundId) {
        this.context = context;
        this.uri = uri;
        this.soundId = soundId;
    }

    void play() {
        Log.d(MainActivity.logTag, "Play uri: " + uri);
        player = MediaPlayer.create(context, uri);
        // null when the file is missing or cannot be read: there is nothing to play
        if (player == null) {
            return;
        }
        player.setVolume(1f, 1f);
        // create() has already prepared the player, so the listener below never fires: start now.
        player.start();
        player.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                player.start();

            }
        });
        player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                player.release();
            }
        });
    }

    /**
     * After the first call player is null, so repeated calls only skip. Release errors are
     * printed, not thrown.
     */
    void stop() {
        try {
            if (player != null) {
                Log.d(MainActivity.logTag, "stop() => stop this sound ");
                player.release();
                player = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

}
