/*
 * Ends a video-call session and offers to rate the app, restart the call or close. onCreate
 * inflates the layout, and initViews binds the views and fills two ad slots while ads are enabled.
 * setListeners runs afterwards because it uses the bound fields. Restart opens the video chat
 * screen and close finishes this one, each only after an ad helper reports completion.
 */
package com.renranex.images.videoplayerfo.Activity.VideoCall;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.ActivityHelper.AdCallback;
import app.media.player.core.util.AppRateHelper;

public class VideoCallEndScreen extends BaseActivity {

    /**
     * These are null until initViews assigns them, and setListeners dereferences every one of
     * them.
     */
    public LinearLayout rateLayout;
    public ImageView closeImage, restartImage;
    public Button closeButton, restartButton;

    private void initViews() {
        rateLayout = findViewById(R.id.Gx);
        restartImage = findViewById(R.id.Uu);
        restartButton = findViewById(R.id.X8);
        closeImage = findViewById(R.id.Cu);
        closeButton = findViewById(R.id.R8);

        LinearLayout primaryAdHolder = findViewById(R.id.Ux);
        LinearLayout primaryAdContent = findViewById(R.id.Ax);
        LinearLayout primaryAdRoot = findViewById(R.id.lx);

        // Show the first ad block only when it is enabled
        if (ActivityHelper.adsEnabled) {
            primaryAdRoot.setVisibility(View.VISIBLE);
            ActivityHelper.loadBannerAd(VideoCallEndScreen.this, primaryAdContent, primaryAdHolder, primaryAdRoot, 0, false);
        } else {
            // INVISIBLE keeps the ad area's space, so the buttons stay in place whether or not ads
            // are shown.
            primaryAdRoot.setVisibility(View.INVISIBLE);
        }

        LinearLayout secondaryAdHolder = findViewById(R.id.Tx);
        LinearLayout secondaryAdContent = findViewById(R.id.zx);
        LinearLayout secondaryAdRoot = findViewById(R.id.kx);

        // Show the second ad block only when it is enabled
        if (ActivityHelper.adsEnabled) {
            secondaryAdRoot.setVisibility(View.VISIBLE);
            ActivityHelper.loadNativeAd(this, secondaryAdContent, secondaryAdHolder, secondaryAdRoot, 0, false);
        } else {
            secondaryAdRoot.setVisibility(View.INVISIBLE);
        }
    }

    private void setListeners() {
        RelativeLayout l1 = findViewById(R.id.rK);
        l1.setOnClickListener(view -> AppRateHelper.showRateDialog(VideoCallEndScreen.this));

        // Both rate targets call AppRateHelper.showRateDialog, while rateLayout leaves the app for the
        // store listing.
        RelativeLayout l2 = findViewById(R.id.sK);
        l2.setOnClickListener(view -> AppRateHelper.showRateDialog(VideoCallEndScreen.this));

        rateLayout.setOnClickListener(view -> {
            // The package id is appended to the store details path. ACTION_VIEW hands the link to
            // whichever app handles it, while this screen stays underneath in the back stack.
            Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + "com.renranex.images.videoplayerfo"));
            startActivity(browserIntent);
        });
        // Both close controls go through onBackPressed, so they and the system back key share one
        // ad-then-finish path.
        closeImage.setOnClickListener(view -> onBackPressed());

        closeButton.setOnClickListener(view -> onBackPressed());

        restartImage.setOnClickListener(view -> ActivityHelper.showInterstitial(VideoCallEndScreen.this, new AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                // Runs whatever adShown says. It starts a fresh VideoChatViewActivity, and
                // finish() removes the end screen so going back from the new call does not land
                // here.
                startActivity(new Intent(VideoCallEndScreen.this, VideoChatViewActivity.class));
                finish();
            }
        }));

        // The same restart flow as restartImage, giving two views that restart the call.
        restartButton.setOnClickListener(view -> ActivityHelper.showInterstitial(VideoCallEndScreen.this, new AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                startActivity(new Intent(VideoCallEndScreen.this, VideoChatViewActivity.class));
                finish();
            }
        }));
    }

    @Override
    public void onBackPressed() {
        // super is not called, so the activity closes only when the helper invokes onComplete.
        ActivityHelper.showBackInterstitial(VideoCallEndScreen.this, new AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must precede initViews, since findViewById finds nothing before this layout is inflated.
        setContentView(R.layout.e0);
        initViews();
        setListeners();
    }
}
