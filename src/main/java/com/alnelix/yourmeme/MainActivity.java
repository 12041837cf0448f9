/*
 * Lists the compilations from the shared view model and, when one is tapped, opens the sound list
 * for it, passing its name as an intent extra. Three seconds after onCreate, a posted runnable
 * initializes the ad SDK and the banner (unless adsDisabled), builds the exit dialog, and may show
 * a one-time promotional dialog. onDestroy removes that runnable if it has not run yet. Back
 * presses go through the exit dialog, which is null until the runnable has run, so an early back
 * press finishes at once. The ad views follow the activity's pause, resume and destroy callbacks.
 */
package com.alnelix.yourmeme;

import android.arch.lifecycle.Observer;
import android.arch.lifecycle.ViewModelProviders;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import com.antech.meme_soundboard_meme_generator_and_sound_button.R;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.reward.RewardedVideoAd;
import com.alnelix.yourmeme.database.AppViewModel;
import com.alnelix.yourmeme.database.Compilation;
import com.alnelix.yourmeme.database.CompilationAdapter;
import com.alnelix.yourmeme.database.RecyclerItemClickListener;

import java.util.List;

public class MainActivity extends AppCompatActivity {
    /**
     * Static, and also read by SoundPlayer for its log lines.
     */
    public static String logTag = "MEME_DEBUG";
    /**
     * Static switch also read by SoundListActivity; when true, neither screen initializes the ad
     * SDK or requests any ads.
     */
    public static boolean adsDisabled = false;

    /**
     * Stays null until the delayed runnable calls createExitDialog, and showExitDialog depends on
     * that null to decide whether to ask or exit.
     */
    AlertDialog exitDialog;
    View exitDialogView;
    AlertDialog findPhoneAdsDialog;

    private AppViewModel viewModel;
    /**
     * Latest list delivered by the view model observer; item taps index into it by adapter
     * position.
     */
    private List<Compilation> compilations;
    private AppPreferences preferences;

    private RelativeLayout bannerContainer;
    private AdView bannerAd;
    private RewardedVideoAd rewardedAd;
    private Handler handler = new Handler();

    /**
     * Inflates the exit layout once and keeps its view so showExitDialog can wire the buttons
     * later; the dialog is only built here, not shown.
     */
    private void createExitDialog() {
        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);
        exitDialogView = this.getLayoutInflater().inflate(R.layout.exit_dialog, null);
        dialogBuilder.setView(exitDialogView);
        exitDialog = dialogBuilder.create();

    }

    /**
     * Creates the banner and requests an ad. The view is added to the container only in
     * onAdLoaded, replacing whatever was there, so nothing appears while loading or after a failed
     * load.
     */
    private void loadBannerAd() {
        if (!adsDisabled) {
            Log.d(logTag, "init BannerAds() ");
            bannerContainer = findViewById(R.id.adBannerLayout);
            bannerAd = new AdView(this);
            bannerAd.setAdUnitId("YOUR_BANNER_AD_UNIT_ID");
            bannerAd.setAdSize(AdSize.g);
            AdRequest adRequest = new AdRequest.Builder().build();
            bannerAd.loadAd(adRequest);
            bannerAd.setAdListener(new AdListener() {
                @Override
                public void onAdFailedToLoad(int i) {
                }

                @Override
                public void onAdLoaded() {
                    super.onAdLoaded();
                    Log.d(logTag, "ads BANNER loaded");
                    bannerContainer.removeAllViews();
                    bannerContainer.addView(bannerAd);
                }

                @Override
                public void onAdClosed() {
                    // Requests a new ad after the current one is closed so the banner keeps
                    // showing content.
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
     * Shows the exit dialog if it has been built and otherwise finishes immediately. The button
     * listeners are set again on each show, replacing the earlier ones on the same kept view.
     */
    private void showExitDialog() {
        if (exitDialog != null) {
            exitDialog.show();
            if (exitDialog.getWindow() != null) {
                // A transparent window background leaves only the inflated layout's own background
                // visible.
                exitDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            }
            exitDialogView.findViewById(R.id.dialog_btn_no).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitDialog.cancel();
                }
            });
            exitDialogView.findViewById(R.id.dialog_btn_yes).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    exitApp();
                }
            });

        } else {
            exitApp();
        }
    }

    /**
     * Shows the promotional dialog only when a network is connected and the download button has
     * never been tapped. Closing it with the close button stores nothing, so it returns on a later
     * launch; only the download button sets the flag.
     */
    private void showFindPhoneAdsDialog() {
        if (preferences != null) {
                if (!AppUtils.isNetworkConnected(this) || preferences.hasFindPhoneAdsShown()) {
                    return;
                }
            AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(this);

            View dialogView = LayoutInflater.from(this).inflate(R.layout.find_phone_ads_dialog, null);
            dialogBuilder.setView(dialogView);

            final AlertDialog dialog = dialogBuilder.create();
            // Kept so that onDestroy can dismiss the dialog if the activity goes away while it is
            // open.
            findPhoneAdsDialog = dialog;
            if (dialog != null && dialogView != null) {
                dialog.show();

                ImageButton btnCloseAds = dialogView.findViewById(R.id.btnCloseAdsDialog);
                if (btnCloseAds != null) {
                    btnCloseAds.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                        }
                    });
                }
                Button btnDownloadApp = dialogView.findViewById(R.id.btnDownloadAppDialog);
                if (btnDownloadApp != null) {
                    btnDownloadApp.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.cancel();
                            openFindPhoneAppStore();
                            // The flag is stored after the store is opened, so the dialog is never
                            // offered again.
                            preferences.setFindPhoneAdsShown();
                        }
                    });
                }

            }
        }

    }

    /**
     * Cancels the exit dialog before finishing so its window is not left attached to the finishing
     * activity.
     */
    private void exitApp() {
        if (exitDialog != null) {
            exitDialog.cancel();
        }
        this.finish();

    }

    /**
     * Opens the store page for a fixed package, in a separate task and without keeping it in
     * history. If no app handles the market scheme, the same page is opened as a web URL instead.
     */
    private void openFindPhoneAppStore() {
        String phoneAppPackage = "com.example.find_my_phone_whistle_gps_navigation";
        Uri uri = Uri.parse("market://details?id=" + phoneAppPackage);
        Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
        goToMarket.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY |
                Intent.FLAG_ACTIVITY_MULTIPLE_TASK |
                Intent.FLAG_ACTIVITY_NEW_DOCUMENT);
        try {
            startActivity(goToMarket);
        } catch (ActivityNotFoundException e) {
            //goto website
            Intent goToWebsite = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://play.google.com/store/apps/details?id=" + phoneAppPackage));
            startActivity(goToWebsite);
        }
    }

    /**
     * The name is passed under SoundListActivity.COMPILATION_NAME, which that activity reads to
     * choose its sounds and its title.
     */
    void openSoundList(String compilationName) {

        Intent intent = new Intent(MainActivity.this, SoundListActivity.class);
        Bundle bundle = new Bundle();
        bundle.putString(SoundListActivity.COMPILATION_NAME, compilationName);
        intent.putExtras(bundle);
        startActivity(intent);
    }

    @Override
    public void onBackPressed() {
        Log.d(logTag, "Activity onBackPressed");
        showExitDialog();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        RecyclerView compilationList = findViewById(R.id.compilation_list);
        compilationList.addOnItemTouchListener(new RecyclerItemClickListener(this, compilationList, new RecyclerItemClickListener.OnItemClickListener() {
            @Override
            public void onItemClick(View view, int position) {
                // The position maps into the list that the observer gave to both the adapter and
                // this field.
                openSoundList(compilations.get(position).getName());
            }

            @Override
            public void onItemLongClick(View view, int position) {

            }
        }));

        final CompilationAdapter adapter = new CompilationAdapter(this);
        compilationList.setAdapter(adapter);
        compilationList.setLayoutManager(new LinearLayoutManager(this));
        // The view model is scoped to this activity, so it survives configuration changes, and the
        // lifecycle-aware observer below is removed when the activity is destroyed.
        viewModel = ViewModelProviders.of(this).get(AppViewModel.class);
        viewModel.getCompilations().observe(this, new Observer<List<Compilation>>() {
            @Override
            public void onChanged(List<Compilation> compilations) {
                adapter.setCompilations(compilations);
                MainActivity.this.compilations = compilations;
            }
        });
        // Set before the delayed runnable is posted, because showFindPhoneAdsDialog reads it when
        // that runnable runs.
        preferences = new AppPreferences(this);
        // Ad setup and both dialogs wait 3000 ms after creation; until then, back finishes
        // directly and no ads are loaded.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                if (!adsDisabled) {
                    MobileAds.initialize(MainActivity.this, "YOUR_ADMOB_APP_ID");
                    loadBannerAd();
                }
                createExitDialog();
                showFindPhoneAdsDialog();
            }
        }, 3000);
    }

    @Override
    protected void onDestroy() {
        // Drops the pending delayed runnable so it cannot build dialogs or load ads for a
        // destroyed activity.
        handler.removeCallbacksAndMessages(null);
        // Errors from ad or dialog teardown are printed and swallowed so that super.onDestroy
        // still runs.
        try {
            if (bannerAd != null) {
                bannerAd.destroy();
            }
            if (rewardedAd != null) {
                rewardedAd.destroy(this);
            }
            if (exitDialog != null) {
                exitDialog.cancel();
            }
            if (findPhoneAdsDialog != null) {
                findPhoneAdsDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        try {
            // bannerAd stays null until the delayed runnable creates it, so pausing or resuming
            // before then does nothing.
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
    }

}
