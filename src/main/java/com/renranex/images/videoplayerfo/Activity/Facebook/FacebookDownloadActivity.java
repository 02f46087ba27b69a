/*
 * Lets the user paste a Facebook link, checks it, and opens it in BrowserActivity under the extra
 * "url". onCreate must run initViews before setupListeners, because the listeners use the view
 * fields that initViews assigns. Shortly after setup, a clipboard entry that mentions Facebook is
 * copied into the input. The list button, and a resume with AppState.openListingOnResume set, both
 * open ImageAndVideoListingActivity with Name "FACEBOOK", but only from an interstitial's
 * callback. Leaving the screen also waits for an interstitial callback before finish.
 */
package com.renranex.images.videoplayerfo.Activity.Facebook;

import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.renranex.images.videoplayerfo.Activity.Download.ImageAndVideoListingActivity;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.AppState;
import app.media.player.core.util.CommonUtils;

public class FacebookDownloadActivity extends BaseActivity {
    /**
     * The view fields stay null until initViews runs, so any use before onCreate finishes would
     * fail.
     */
    public Button downloadButton;
    public Button clipboardButton;
    public ImageView facebookAppButton;
    public ImageView listButton;
    public ImageView backButton;
    public EditText urlInput;

    // Fills the input only when the clipboard text looks like a Facebook link
    private void pasteFacebookLink() {
        try {
            // Clearing first means a clipboard without a matching link leaves the box empty rather
            // than keeping earlier text.
            urlInput.setText("");
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                // Only the first clip item is read. A non-text item gives a null getText(), so
                // toString throws, the catch below takes it, and the box stays empty.
                String clipboardText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                if (clipboardText.contains("fb") || clipboardText.contains("facebook")) {
                    urlInput.setText(clipboardText);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void initViews() {
        findViewById(R.id.rK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                AppRateHelper.showRateDialog(FacebookDownloadActivity.this);
            }
        });
        this.backButton = (ImageView) findViewById(R.id.uu);
        this.urlInput = (EditText) findViewById(R.id.dk);
        this.clipboardButton = (Button) findViewById(R.id.d9);
        this.downloadButton = (Button) findViewById(R.id.T8);
        this.facebookAppButton = (ImageView) findViewById(R.id.Qu);
        this.listButton = (ImageView) findViewById(R.id.xu);
        LinearLayout topAdRightLayout = (LinearLayout) findViewById(R.id.Ux);
        LinearLayout topAdLeftLayout = (LinearLayout) findViewById(R.id.Ax);
        LinearLayout topAdContainer = (LinearLayout) findViewById(R.id.lx);
        // Each ad container is filled only when ads are on; otherwise it is set to GONE so it
        // takes no space.
        if (ActivityHelper.adsEnabled) {
            topAdContainer.setVisibility(View.VISIBLE);
            ActivityHelper.loadBannerAd(this, topAdLeftLayout, topAdRightLayout, topAdContainer, 0, false);
        } else {
            topAdContainer.setVisibility(View.GONE);
        }
        LinearLayout bottomAdRightLayout = (LinearLayout) findViewById(R.id.Tx);
        LinearLayout bottomAdLeftLayout = (LinearLayout) findViewById(R.id.zx);
        LinearLayout bottomAdContainer = (LinearLayout) findViewById(R.id.kx);
        if (ActivityHelper.adsEnabled) {
            bottomAdContainer.setVisibility(View.VISIBLE);
            ActivityHelper.loadNativeAd(this, bottomAdLeftLayout, bottomAdRightLayout, bottomAdContainer, 0, false);
            // Returning here skips the GONE line below, which runs only when ads are off.
            return;
        }
        bottomAdContainer.setVisibility(View.GONE);
    }

    private void setupListeners() {
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                FacebookDownloadActivity.this.onBackPressed();
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String url = FacebookDownloadActivity.this.urlInput.getText().toString().trim();
                Log.d("fb_url", url);
                if (url.equals("")) {
                    CommonUtils.showToast(FacebookDownloadActivity.this, FacebookDownloadActivity.this.getResources().getString(R.string.H0));
                } else if (!Patterns.WEB_URL.matcher(url).matches()) {
                    CommonUtils.showToast(FacebookDownloadActivity.this, FacebookDownloadActivity.this.getResources().getString(R.string.I0));
                } else if (url.contains("facebook") || url.contains("fb")) {
                    FacebookDownloadActivity.this.startActivity(new Intent(FacebookDownloadActivity.this, BrowserActivity.class).putExtra("url", url));
                    // The box is cleared once the browser screen is launched, so returning here
                    // shows an empty field. The delayed paste runs only once, at setup.
                    FacebookDownloadActivity.this.urlInput.setText("");
                } else {
                    CommonUtils.showToast(FacebookDownloadActivity.this, FacebookDownloadActivity.this.getResources().getString(R.string.I0));
                }
            }
        });
        this.clipboardButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Unlike the delayed paste, this copies whatever text is on the clipboard, without
                // the Facebook check.
                FacebookDownloadActivity.pasteClipboardOnClick(FacebookDownloadActivity.this);
            }
        });
        // Short delay so the clipboard is read once the activity is on screen
        new Handler().postDelayed(new Runnable() {
            public void run() {
                // Runs once, 100 ms after setupListeners, through a Handler on the UI thread.
                FacebookDownloadActivity.pasteFacebookLinkDelayed(FacebookDownloadActivity.this);
            }
        }, 100);
        this.facebookAppButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Asks CommonUtils to open the package "com.facebook.katana".
                CommonUtils.openApp(FacebookDownloadActivity.this, "com.facebook.katana");
            }
        });
        this.listButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The listing opens only from the ad callback, whatever adShown holds.
                ActivityHelper.showInterstitial(FacebookDownloadActivity.this, new ActivityHelper.AdCallback() {
                    public void onComplete(boolean adShown) {
                        Intent intent = new Intent(FacebookDownloadActivity.this, ImageAndVideoListingActivity.class);
                        intent.putExtra("Name", "FACEBOOK");
                        FacebookDownloadActivity.this.startActivity(intent);
                    }
                });
            }
        });
    }

    private void pasteFromClipboard() {
        try {
            this.urlInput.setText("");
            ClipboardManager clipboardManager = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboardManager != null && clipboardManager.getPrimaryClip() != null && clipboardManager.getPrimaryClip().getItemCount() > 0) {
                String clipboardText = clipboardManager.getPrimaryClip().getItemAt(0).getText().toString();
                this.urlInput.setText(clipboardText);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Static bridge that lets the anonymous listener reach the private pasteFromClipboard.
     */
    public static void pasteClipboardOnClick(FacebookDownloadActivity activity) {
        activity.pasteFromClipboard();
    }

    /**
     * Static bridge to the private pasteFacebookLink, used by the delayed Runnable.
     */
    public static void pasteFacebookLinkDelayed(FacebookDownloadActivity activity) {
        activity.pasteFacebookLink();
    }

    @Override
    public void onBackPressed() {
        // finish runs only inside the ad callback, whatever adShown is, so the screen stays open
        // until the helper calls back.
        ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
            public void onComplete(boolean adShown) {
                FacebookDownloadActivity.this.finish();
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.I);
        initViews();
        setupListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // A download was started from the link screen: show the downloaded files
        if (AppState.openListingOnResume) {
            // The flag is cleared before the ad is shown, so returning from the listing screen
            // does not open it again.
            AppState.openListingOnResume = false;
            ActivityHelper.showInterstitial(this, new ActivityHelper.AdCallback() {
                public void onComplete(boolean adShown) {
                    FacebookDownloadActivity.this.startActivity(new Intent(FacebookDownloadActivity.this, ImageAndVideoListingActivity.class).putExtra("Name", "FACEBOOK"));
                }
            });
        }
    }
}
