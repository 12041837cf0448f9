/*
 * Logs the action of each broadcast it receives. For the volume-changed action, it posts a
 * VolumeChangedEvent on the default EventBus, which SoundListActivity subscribes to while it is
 * started in order to refresh its volume bar.
 */
package com.alnelix.yourmeme;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.alnelix.yourmeme.status.VolumeChangedEvent;

import org.greenrobot.eventbus.EventBus;

public class RemoteControlReceiver extends BroadcastReceiver {

    String mediaTag = "TAG_MEDIA";

    @Override
    public void onReceive(Context context, Intent intent) {
        String intentAction = intent.getAction();

        Log.i(mediaTag, intentAction + " happened");
        if (intentAction.equals("android.media.VOLUME_CHANGED_ACTION")) {
            EventBus.getDefault().post(new VolumeChangedEvent());


        }


    }


}
