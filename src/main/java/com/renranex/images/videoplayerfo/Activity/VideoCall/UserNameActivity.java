/*
 * Collects a non-empty name, then moves the user on to the gender screen. onCreate inflates the
 * layout first. initViews then binds the views and fills two ad slots while ads are enabled.
 * setListeners comes last because its handlers read the fields initViews binds. Both forward and
 * back navigation pass through an ad helper, and this screen starts the next one or closes only
 * inside that helper's completion callback.
 */
package com.renranex.images.videoplayerfo.Activity.VideoCall;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.ActivityHelper.AdCallback;
import app.media.player.core.util.AppRateHelper;

public class UserNameActivity extends BaseActivity {
    /**
     * These stay null until initViews runs, so setListeners must not be called before it.
     */
    public ImageView backButton, nextButton;
    public EditText nameInput;

    private void initViews() {
        backButton = findViewById(R.id.uu);
        nameInput = findViewById(R.id.bk);
        nextButton = findViewById(R.id.Pu);



        LinearLayout primaryAdHolder = findViewById(R.id.Ux);
        LinearLayout primaryAdContent = findViewById(R.id.Ax);
        LinearLayout primaryAdRoot = findViewById(R.id.lx);

        // Show the first ad block only when it is enabled
        if (ActivityHelper.adsEnabled) {
            primaryAdRoot.setVisibility(View.VISIBLE);
            ActivityHelper.loadBannerAd(UserNameActivity.this, primaryAdContent, primaryAdHolder, primaryAdRoot, 0, false);
        } else {
            // INVISIBLE rather than GONE keeps the ad area's space, so the input and buttons do
            // not shift when ads are off.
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

        RelativeLayout l1 = findViewById(R.id.rK);
        l1.setOnClickListener(view -> AppRateHelper.showRateDialog(UserNameActivity.this));

    }

    private void setListeners() {
        backButton.setOnClickListener(view -> onBackPressed());
        nextButton.setOnClickListener(view -> {
            // Only a zero-length entry is rejected; the text is not trimmed, so a name of spaces
            // passes.
            if (!nameInput.getText().toString().isEmpty()) {
                ActivityHelper.showInterstitial(UserNameActivity.this, new AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        // Runs whatever adShown says, so the user advances whenever the helper
                        // reports completion; finish() drops this screen from the back stack, so
                        // going back from the gender screen skips it.
                        startActivity(new Intent(UserNameActivity.this, GenderActivity.class));
                        finish();
                    }
                });
            } else {
                nameInput.requestFocus();
                // Focus moves to the field so the user can type at once, and the error shows on
                // the field itself.
                nameInput.setError("Please Enter Name ");
            }
        });
        // A second tap target with the same check and navigation as nextButton, so either view
        // advances.
        findViewById(R.id.b9).setOnClickListener(view -> {
            if (!nameInput.getText().toString().isEmpty()) {
                ActivityHelper.showInterstitial(UserNameActivity.this, new AdCallback() {
                    @Override
                    public void onComplete(boolean adShown) {
                        startActivity(new Intent(UserNameActivity.this, GenderActivity.class));
                        finish();
                    }
                });
            } else {
                nameInput.requestFocus();
                nameInput.setError("Please Enter Name ");
            }
        });
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed is not called, so the screen stays open until the helper calls
        // onComplete.
        ActivityHelper.showBackInterstitial(UserNameActivity.this, new AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before initViews, since findViewById finds no views before the layout is
        // inflated.
        setContentView(R.layout.c0);
        initViews();
        setListeners();
    }
}
