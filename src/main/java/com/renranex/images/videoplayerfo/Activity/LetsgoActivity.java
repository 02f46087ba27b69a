/*
 * Shows a start screen with two rating entries, a banner ad, a native ad and a next button. The
 * next button opens NextActivity or MainActivity after an interstitial, depending on NoticePrefs.
 * onCreate calls setupViews before setupNextButton because the latter uses the nextButton field
 * that setupViews assigns. Back handling depends on SplashActivity.launchMode: mode 1 shows an
 * exit dialog or needs two presses to close the app, and any other mode shows a back interstitial,
 * then finishes this screen.
 */
package com.renranex.images.videoplayerfo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.ExitDialogHelper;
import app.media.player.core.util.NoticePrefs;

public class LetsgoActivity extends BaseActivity {
    public Button nextButton;
    /**
     * Set by the first back press on the double tap path and cleared whenever the exit dialog is
     * shown. Nothing else resets it, so the next press closes the app however much later it comes.
     */
    public boolean backPressedOnce = false;

    private void setupViews() {
        // Both layouts open the rating helper
        RelativeLayout rateUs = findViewById(R.id.rK);
        RelativeLayout other = findViewById(R.id.tK);

        rateUs.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRateHelper.showRateDialog(LetsgoActivity.this);
            }
        });

        other.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppRateHelper.showRateDialog(LetsgoActivity.this);
            }
        });
        // Must be assigned here before setupNextButton runs, since that method adds a listener to
        // it.
        nextButton = findViewById(R.id.Iu);


        LinearLayout container1 = findViewById(R.id.Ux);
        LinearLayout container = findViewById(R.id.Ax);
        LinearLayout adsBox = findViewById(R.id.lx);

        ActivityHelper.loadBannerAd(this, container, container1, adsBox, 0, false);


        LinearLayout topContainer = findViewById(R.id.Tx);
        LinearLayout rContainer = findViewById(R.id.zx);
        LinearLayout topAdsBox = findViewById(R.id.kx);


        ActivityHelper.loadNativeAd(this, rContainer, topContainer, topAdsBox, 0, true);
    }

    private void setupNextButton() {
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {


                // Navigation waits for the interstitial callback. This screen is not finished, so
                // going back from the next screen returns here.
                ActivityHelper.showInterstitial(LetsgoActivity.this, new ActivityHelper.AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        if (NoticePrefs.isNextScreenEnabled()) {

                            Intent intent = new Intent(LetsgoActivity.this, NextActivity.class);
                            startActivity(intent);
                        } else {
                            Intent intent = new Intent(LetsgoActivity.this, MainActivity.class);
                            startActivity(intent);

                        }
                    }
                });

            }
        });


    }


    @Override
    public void onBackPressed() {
        // In launch mode 1, back leads toward leaving the app. Any other value returns to the
        // previous screen after a back interstitial.
        if (SplashActivity.launchMode == 1) {
            // A loaded exit ad, or the exit dialog preference, leads to ExitDialogHelper. Both
            // reset the flag, so a later plain press starts the double tap over.
            if (ActivityHelper.exitAd != null) {
                backPressedOnce = false;
                ExitDialogHelper.show(LetsgoActivity.this);
            } else {

                if (NoticePrefs.isExitDialogEnabled()) {
                    backPressedOnce = false;
                    ExitDialogHelper.show(LetsgoActivity.this);
                } else {
                    if (backPressedOnce) {
                        // Second back press closes the app
                        finishAffinity();
                    } else {
                        backPressedOnce = true;
                        // The first press only arms the flag and shows the toast.
                        Toast.makeText(LetsgoActivity.this, "Please tap again!", Toast.LENGTH_SHORT).show();

                    }
                }
            }
        } else {
            ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
                @Override
                public void onComplete(boolean adShown) {
                    finish();
                }
            });
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be set before setupViews looks up its views.
        setContentView(R.layout.Q);
        setupViews();
        setupNextButton();


    }
}
