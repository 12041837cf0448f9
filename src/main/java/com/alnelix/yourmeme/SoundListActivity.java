/*
 * Shows the sounds of one compilation, named by the COMPILATION_NAME extra, in a two-column grid
 * and plays a tapped sound through MediaPlaybackService. The service is started in onCreate, bound
 * in onStart and unbound in onStop, and it is stopped in onDestroy only when the activity is
 * finishing. A seek bar maps the music stream volume to 0–100 percent and is refreshed from
 * VolumeChangedEvent while the activity is registered on EventBus. Three seconds after onCreate,
 * unless ads are disabled, rewarded, interstitial and banner ads are loaded. The stop-all button
 * shows at most one full-screen ad per activity instance.
 */
package com.alnelix.yourmeme;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import com.antech.meme_soundboard_meme_generator_and_sound_button.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardItem;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.google.android.gms.ads.reward.RewardedVideoAdListener;
import com.alnelix.yourmeme.database.AppViewModel;
import com.alnelix.yourmeme.database.MemeSound;
import com.alnelix.yourmeme.database.RecyclerItemClickListener;
import com.alnelix.yourmeme.database.SoundAdapter;
import com.alnelix.yourmeme.status.VolumeChangedEvent;

import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SoundListActivity extends AppCompatActivity {
    String logTag = "MEME_DEBUG";
    String mediaTag = "TAG_MEDIA";
    SeekBar volumeSeekBar;
    /**
     * The defaults of 1 stay in place until AudioManager supplies real values; the percent
     * arithmetic divides by maxVolume.
     */
    int maxVolume = 1;
    int currentVolume = 1;
    /**
     * Percent (0–100) chosen during a drag; it is written to the stream only when the finger
     * lifts.
     */
    int pendingVolume = 0;
    AudioManager audioManager;
    private AppViewModel viewModel;
    private List<MemeSound> sounds;
    private MediaPlaybackService playbackService;
    /**
     * serviceBound can be true before playbackService is set, so callers check both;
     * seekBarDragging gates which seek bar changes are buffered.
     */
    private boolean serviceBound, seekBarDragging;

    private AdView bannerAd;
    private LinearLayout adContainer;
    private InterstitialAd interstitialAd;
    private RewardedVideoAd rewardedAd;
    /**
     * showFullscreenAd requires this to be 0, so at most one full-screen ad is shown per activity
     * instance.
     */
    int adShownCount = 0;
    private Handler handler = new Handler();

    ServiceConnection serviceConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // The cast holds because the service's onBind returns its LocalBinder.
            MediaPlaybackService.LocalBinder binder = (MediaPlaybackService.LocalBinder) service;
            playbackService = binder.getService();
            serviceBound = true;
            Log.d(logTag, "onServiceConnected()");
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            serviceBound = false;
            playbackService = null;
            Log.d(logTag, "onServiceDisconnected()");
        }
    };

    public static final String COMPILATION_NAME = "COMPILATION_NAME";

    /**
     * Stops every sound if the service is connected, then tries a full-screen ad; the ad attempt
     * happens even when it is not connected.
     */
    private void stopAllSounds() {
        if (serviceBound && playbackService != null) {
            playbackService.stopAll();
        }
        showFullscreenAd();

    }

    private void bindToService() {
        if (!serviceBound) {
            // serviceBound becomes true as soon as bindService reports that binding has started,
            // which is before onServiceConnected delivers playbackService.
            serviceBound = bindService(new Intent(this, MediaPlaybackService.class), serviceConnection, Context.BIND_AUTO_CREATE);
            Log.d(logTag, "doBindToService()");
        }
    }

    /**
     * Same banner flow as on the main screen: the view is inserted into the container only once an
     * ad has loaded, and a new ad is requested after one is closed.
     */
    private void loadBannerAd() {
        if (!MainActivity.adsDisabled) {
            Log.d(logTag, "init BannerAds() ");
            adContainer = findViewById(R.id.bannerAdsContainer);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            bannerAd.setAdSize(AdSize.g);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(logTag, "ads BANNER loaded");
                    adContainer.removeAllViews();
                    adContainer.addView(bannerAd);
                }

                @Override
                public void onAdClosed() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerAd.loadAd(adRequest);
                    super.onAdClosed();
                }

                @Override
                public void e() {
                    AdRequest adRequest = new AdRequest.Builder().build();
                    bannerAd.loadAd(adRequest);
                    super.e();
                }
            });
        }
    }

    /**
     * Loads one interstitial. Its listeners are empty, so no new ad is requested after it has been
     * shown or has failed.
     */
    private void loadInterstitialAd() {
        Log.d(logTag, "initInterstitialAds() ");
        interstitialAd = new InterstitialAd(this);
        interstitialAd.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID");
        AdRequest adRequest = new AdRequest.Builder().build();
        interstitialAd.loadAd(adRequest);
        interstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdFailedToLoad(int i) {
            }

            @Override
            public void onAdLoaded() {
            }
        });
    }

    private void loadRewardedAd() {
        // The SDK hands out a rewarded-ad object for this context; its listener callbacks below
        // all do nothing.
        rewardedAd = MobileAds.getRewardedVideoAdInstance(this);
        rewardedAd.loadAd("YOUR_REWARDED_AD_UNIT_ID",
                new AdRequest.Builder().build());

        rewardedAd.setRewardedVideoAdListener(new RewardedVideoAdListener() {
            @Override
            public void onRewarded(RewardItem reward) {
            }

            @Override
            public void b() {
            }

            @Override
            public void onRewardedVideoAdFailedToLoad(int errorCode) {
            }

            @Override
            public void e() {
            }

            @Override
            public void c() {
            }

            @Override
            public void a() {
            }

            @Override
            public void d() {
            }

            @Override
            public void f() {
            }
        });
    }

    /**
     * Prefers the rewarded ad and falls back to the interstitial. Whichever is shown increments
     * adShownCount, which blocks every later call. If neither has loaded yet, nothing is shown and
     * the count stays 0, so a later tap can still show one.
     */
    private void showFullscreenAd() {
        if (rewardedAd != null && rewardedAd.isLoaded() && adShownCount == 0) {
            adShownCount++;
            rewardedAd.show();
        } else if (interstitialAd != null && interstitialAd.isLoaded() && adShownCount == 0) {
            adShownCount++;
            interstitialAd.show();
        }

    }

    /**
     * Builds <filesDir>/soundboard/<compilation>/<sound name> for the sound at this position; for
     * example, compilation "Funny 1" and sound "a.mp3" give .../files/soundboard/Funny 1/a.mp3.
     * Any exception, such as a position outside the list, is printed and null is returned.
     */
    Uri getSoundUri(int soundPosition) {

        Uri uri = null;
        try {
            uri = Uri.parse(this.getFilesDir() + "/soundboard/"
                    + sounds.get(soundPosition).getCompilationName() + "/" + sounds.get(soundPosition).getSoundName());
        } catch (Exception e) {
            e.printStackTrace();
        }
        return uri;
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public boolean onSupportNavigateUp() {
        // Routes the action bar's up arrow through the back handling, and returning true marks the
        // navigation as handled.
        onBackPressed();
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sound_list);
        // Used as the compilation, and as the title, when the activity was started without extras.
        String compilationName = "Funny 1";
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            compilationName = extras.getString(COMPILATION_NAME);
        }

        RecyclerView soundList = findViewById(R.id.sound_list);
        soundList.addOnItemTouchListener(new RecyclerItemClickListener(this, soundList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // Taps are ignored until the service is connected and the sound list has arrived.
                if (serviceBound && playbackService != null && sounds != null && sounds.size() > 0) {
                    Uri uri = getSoundUri(position);

                    if (uri != null) {
                        // Each tap adds another player in the service, so repeated taps overlap
                        // until stop-all is pressed.
                        playbackService.playSound(uri, sounds.get(position).getId());
                    }
                }
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));
        findViewById(R.id.btnStopAllSound).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                stopAllSounds();
            }
        });


        final SoundAdapter adapter = new SoundAdapter(this);
        soundList.setAdapter(adapter);

        // Two columns of sound buttons.
        soundList.setLayoutManager(new GridLayoutManager(this, 2));
        volumeSeekBar = findViewById(R.id.seekBarMasterVolume);
        // Any exception while setting up volume control is printed, and the rest of onCreate
        // continues with the default values.
        try {
            audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
            if (audioManager != null) {
                // Registers RemoteControlReceiver by component name as the media-button receiver.
                audioManager.registerMediaButtonEventReceiver(new ComponentName(getPackageName(), RemoteControlReceiver.class.getName()));
                Log.d(mediaTag, " audioManager.registerMediaButtonEventReceiver");


                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            }

            volumeSeekBar.setMax(100); //because we need volume in percent
            // For example, a stream max of 15 and a current volume of 6 give 6*100/15 = 40;
            // integer division rounds down.
            volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
            volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Only drag changes are buffered; setProgress calls from updateVolumeBar
                    // arrive while seekBarDragging is false and are ignored.
                    if (seekBarDragging) {
                        pendingVolume = progress;
                    }

                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                    pendingVolume = seekBar.getProgress();
                    seekBarDragging = true;
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                    if (seekBarDragging) {
                        // Converts percent back to stream steps with rounding down: 40% of max 15
                        // gives 40*15/100 = 6, and 45% also gives 675/100 = 6. Flags 0 means no
                        // system volume UI is shown.
                        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, pendingVolume * maxVolume / 100, 0);
                        seekBarDragging = false;
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }

        viewModel = ViewModelProviders.of(this).get(AppViewModel.class);
        // Each update replaces both the adapter's list and the field that taps index into, keeping
        // positions in step with the rows shown.
        viewModel.getMemeSoundsByCompilation(compilationName).observe(this, new Observer<List<MemeSound>>() {
            @Override
            public void onChanged(List<MemeSound> sounds) {
                adapter.setSounds(sounds);

                SoundListActivity.this.sounds = sounds;
            }
        });
        // Started as well as bound, so the service outlives the unbinding in onStop and ends only
        // through stopService in onDestroy.
        startService(new Intent(this, MediaPlaybackService.class));
        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
            getSupportActionBar().setTitle(compilationName);
        }
        // Ads are set up 3000 ms after creation, so stop-all shows no full-screen ad before then.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!MainActivity.adsDisabled) {

                    // Uses the application context rather than the activity.
                    MobileAds.initialize(getApplicationContext(), "YOUR_ADMOB_APP_ID");

                    loadRewardedAd();
                    loadInterstitialAd();
                    loadBannerAd();
                }
            }
        }, 3000);
    }

    public void unbindFromService() {
        if (serviceBound) {
            unbindService(serviceConnection);
            // Reset so the next onStart binds again; playbackService keeps its last value.
            serviceBound = false;
        }
        Log.d(logTag, "doUnBindToService()");
    }

    /**
     * Rereads both the maximum and the current volume before recomputing the percent. The
     * setProgress call fires onProgressChanged, which ignores it unless a drag is in progress.
     */
    public void updateVolumeBar() {
        if (audioManager != null && volumeSeekBar != null) {
            maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
            currentVolume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
            volumeSeekBar.setMax(100);
            volumeSeekBar.setProgress(currentVolume * 100 / maxVolume);
        }
    }

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        // Stops the service only when the screen is really closing, not when it is destroyed for
        // recreation.
        if (isFinishing()) {
            stopService(new Intent(this, MediaPlaybackService.class));
            Log.d(logTag, " stopService()");
        }
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            if (rewardedAd != null) {
                rewardedAd.destroy(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    /**
     * Delivered on the main thread because it updates the seek bar; events arrive only between the
     * register call in onStart and the unregister call in onStop.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(VolumeChangedEvent event) {
        Log.d(mediaTag, " updateSeekMasterVolume();");
        updateVolumeBar();
    }

    @Override
    protected void onPause() {
        try {
            if (bannerAd != null) {
                bannerAd.pause();
            }
            if (rewardedAd != null) {
                rewardedAd.pause(this);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (bannerAd != null) {
            bannerAd.resume();
        }
        if (rewardedAd != null) {
            rewardedAd.resume(this);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        bindToService();
        // Paired with unregister in onStop, so volume events reach the activity only while it is
        // started.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onStop() {
        // Unbinding here while the started service keeps running lets sounds continue while the
        // screen is hidden.
        unbindFromService();
        EventBus.getDefault().unregister(this);

        super.onStop();
    }

}
