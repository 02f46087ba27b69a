/*
 * Offers one button per social platform and opens a listing screen for the one tapped. onCreate
 * inflates the layout, then setupViews looks up the views and starts a native and a banner ad
 * load, then setupClickListeners wires the buttons. Each platform tap shows an interstitial, and
 * only its callback launches ImageAndVideoListingActivity with the platform label in the "Name"
 * extra. Back presses also pass through an interstitial before the screen finishes.
 */
package com.renranex.images.videoplayerfo.Activity.Download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import com.renranex.images.videoplayerfo.R;
import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;

public class DownloadActivity extends BaseActivity {

    public ImageView backButton;
    public ImageView instagramButton, facebookButton, whatsappButton, twitterButton, tiktokButton, sharechatButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.F);

        setupViews();
        // Must run after setupViews, because the button fields stay null until then and
        // setOnClickListener would throw a NullPointerException.
        setupClickListeners();
    }

    private void setupViews() {
        RelativeLayout rateUsLayout;
        LinearLayout adsLayout1, adsLayout2;

        rateUsLayout = findViewById(R.id.rK);
        rateUsLayout.setOnClickListener(v -> AppRateHelper.showRateDialog(DownloadActivity.this));


        backButton = findViewById(R.id.uu);
        instagramButton = findViewById(R.id.Gu);
        facebookButton = findViewById(R.id.zu);
        whatsappButton = findViewById(R.id.ev);
        twitterButton = findViewById(R.id.Zu);
        tiktokButton = findViewById(R.id.Yu);
        sharechatButton = findViewById(R.id.Wu);

        adsLayout1 = findViewById(R.id.Ux);
        ActivityHelper.loadNativeAd(this, findViewById(R.id.Ax), adsLayout1, findViewById(R.id.lx), 0, false);

        adsLayout2 = findViewById(R.id.Tx);
        ActivityHelper.loadBannerAd(this, findViewById(R.id.zx), adsLayout2, findViewById(R.id.kx), 0, false);
    }

    private void setupClickListeners() {
        backButton.setOnClickListener(view -> onBackPressed());
        instagramButton.setOnClickListener(view -> startPlatform(this, "INSTAGRAM"));
        facebookButton.setOnClickListener(view -> startPlatform(this, "FACEBOOK"));
        whatsappButton.setOnClickListener(view -> startPlatform(this, "WHATSAPP"));
        twitterButton.setOnClickListener(view -> startPlatform(this, "TWITTER"));
        tiktokButton.setOnClickListener(view -> startPlatform(this, "TIKTOK"));
        sharechatButton.setOnClickListener(view -> startPlatform(this, "SHARECHAT"));
    }


    /**
     * Forwards to the instance method, passing the label unchanged, so "TIKTOK" arrives as the
     * "Name" extra exactly as written.
     */
    public static void startPlatform(DownloadActivity activity, String name) {
        activity.openListing(name);
    }

    private void openListing(String name) {
        // The callback ignores its closed argument, so the listing starts whenever the
        // interstitial helper calls back.
        ActivityHelper.showInterstitial(this, closed ->
                startActivity(new Intent(this, ImageAndVideoListingActivity.class).putExtra("Name", name)));
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen closes only when this callback runs
        // finish.
        ActivityHelper.showBackInterstitial(this, closed -> finish());
    }
}
