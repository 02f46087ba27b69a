/*
 * Takes a video's name, HD and SD links and sizes from the "fdata" bundle, shows the name in an
 * editable field, and greys out any quality whose link is missing. A download click checks storage
 * permission and a non-empty name, then opens a bottom options dialog. Choosing there goes through
 * onQualityChosen into startDownload, which hands the URL to CommonUtils.startFileDownload and
 * sets AppState.openListingOnResume before finishing. The fields filled by readIntentData feed
 * every click handler. countdownSeconds and countdownActive are shared by onResume and
 * tickCountdown, and both reset them to 15 and true.
 */
package com.renranex.images.videoplayerfo.Activity.Facebook;

import android.app.Dialog;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatRadioButton;
import androidx.appcompat.widget.Toolbar;
import androidx.core.app.ActivityCompat;

import com.google.android.gms.ads.InterstitialAd;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.NetworkHelper;
import app.media.player.core.util.SizeFormatter;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.AppState;
import app.media.player.core.util.CommonUtils;

public class GenDownloadLinkActivity extends BaseActivity {

    /**
     * Seconds left in the wait countdown. tickCountdown lowers it by one each second, and onResume
     * and tickCountdown put it back to 15.
     */
    private int countdownSeconds = 15;
    /**
     * When false, the next tick ends the countdown early, whatever seconds remain.
     */
    private boolean countdownActive = true;
    private Typeface typeface;
    private String fileName;
    /**
     * Holds only the latest options dialog. Each showOptionsDialog call replaces it, and
     * onQualityChosen dismisses it.
     */
    public Dialog optionsDialog = null;
    /**
     * A value of -1 means unknown and becomes the text "unknown". An absent key reads as 0 from
     * Bundle.getLong, so it is formatted as a size instead.
     */
    private long hdFileSize;
    private long sdFileSize;
    private String hdSizeText;
    private String sdSizeText;
    /**
     * Stays null when the bundle had no "sdlink". Sdlink_Download then hands on to the HD path.
     */
    private String sdLink;
    private String hdLink;
    private TextView hdDownloadText;
    private TextView sdDownloadText;
    private TextView titleText;
    private TextView countdownText;
    public ImageView backButton;
    private EditText fileNameInput;
    public ImageView sdDownloadButton;
    public Button downloadButton;
    private AlertDialog waitDialog;
    private AlertDialog qualityDialog;
    private Toolbar toolbar;
    private InterstitialAd interstitialAd;
    /**
     * Created in onCreate. onRadioChecked and onDialogCheckAction use it, so neither may run
     * before onCreate.
     */
    private NetworkHelper downloadHelper;

    /**
     * Reads the keys "fname", "hdlink", "sdlink", "hdsize" and "sdsize". An absent link stays null, and
     * onCreate then greys out its button.
     */
    private void readIntentData(Bundle intentData) {
        // Only the part after the last dot is dropped: "clip.v1.mp4" becomes "clip.v1", and a name
        // with no dot stays whole.
        fileName = intentData.getString("fname");
        if (TextUtils.isEmpty(fileName)) {
            fileName = "Unknow_Video";
        } else if (fileName.contains(".")) {
            // Drop the file extension
            fileName = fileName.substring(0, fileName.lastIndexOf("."));
        }
        // An absent key leaves the link null, and onCreate then disables that quality's text view.
        if (intentData.getString("hdlink") != null) {
            hdLink = intentData.getString("hdlink");
        }
        if (intentData.getString("sdlink") != null) {
            sdLink = intentData.getString("sdlink");
        }
        hdFileSize = intentData.getLong("hdsize");
        sdFileSize = intentData.getLong("sdsize");
        // For example, an hdsize of -1 gives "unknown", which Hdlink_Download shows as "UNKNOWN"
        // after toUpperCase.
        if (hdFileSize == -1) {
            hdSizeText = "unknown";
        } else {
            hdSizeText = SizeFormatter.format(hdFileSize);
        }
        if (sdFileSize == -1) {
            sdSizeText = "unknown";
        } else {
            sdSizeText = SizeFormatter.format(sdFileSize);
        }
    }

    public void startDownload(int quality, String fileName, long fileSize, String downloadUrl) {
        // Only the URL, CommonUtils.downloadFolder, the name (already ending in ".mp4") and the
        // label "Download" are passed on.
        CommonUtils.startFileDownload(downloadUrl, CommonUtils.downloadFolder, this, fileName, "Download");
        // Raising this flag before finish makes FacebookDownloadActivity.onResume show an
        // interstitial and then the listing screen.
        AppState.openListingOnResume = true;
        finish();
    }

    /**
     * Returns true only when writing is already allowed. Otherwise it starts the system request
     * with code 1 and returns false at once, so the click that caused the request does nothing
     * more, and the user must tap again after granting.
     */
    public boolean checkStoragePermission() {
        // Below API 23 the permission is granted at install.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            Log.v("FBV", "Permission is granted");
            return true;
        } else if (checkSelfPermission("android.permission.WRITE_EXTERNAL_STORAGE") == PackageManager.PERMISSION_GRANTED) {
            Log.v("FBV", "Permission is granted");
            return true;
        } else {
            Log.v("FBV", "Permission is revoked");
            ActivityCompat.requestPermissions(this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 1);
            return false;
        }
    }

    /**
     * Builds the same file-name, size and radio layout as showOptionsDialog, but inside an
     * AlertDialog with a transparent background. Both its download controls route the choice to
     * onQualityChosen.
     */
    public void showQualityDialog(final String fileName, final String sizeText, final long fileSize, final String downloadUrl) {
        this.qualityDialog = new AlertDialog.Builder(this).create();
        View v = getLayoutInflater().inflate(R.layout.S0, null);
        final TextView fNameTxtHQ = (TextView) v.findViewById(R.id.uU);
        final TextView fLengthTxtHQ = (TextView) v.findViewById(R.id.vU);
        final TextView dImgBtnHQ = (TextView) v.findViewById(R.id.C8);
        final ImageView dImgBtnHQs = (ImageView) v.findViewById(R.id.xu);
        final AppCompatRadioButton checkHQ = (AppCompatRadioButton) v.findViewById(R.id.lJ);
        // The ".mp4" suffix is added here and again for the download name, so "clip" is shown and
        // saved as "clip.mp4".
        fNameTxtHQ.setText(fileName+".mp4");
        fLengthTxtHQ.setText(sizeText);
        dImgBtnHQ.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RadioGroup rgrp = (RadioGroup) v.findViewById(R.id.nJ);
                onQualityChosen(rgrp,fileName+".mp4",fileSize,downloadUrl,view);
            }
        });
        dImgBtnHQs.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RadioGroup rgrp = (RadioGroup) v.findViewById(R.id.nJ);
                onQualityChosen(rgrp,fileName+".mp4",fileSize,downloadUrl,view);
            }
        });
        checkHQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton checkBox, boolean checkStatus) {
                    onRadioChecked(checkBox, checkStatus);
            }
        });
        this.qualityDialog.setView(v);
        this.qualityDialog.getWindow().setWindowAnimations(R.style.Je);
        this.qualityDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        if (!this.qualityDialog.isShowing()) {
            this.qualityDialog.show();
        }
    }

    public void scheduleCountdown() {
        // The Handler binds to the calling thread's looper, so the tick runs there one second
        // later. One call schedules one tick.
        new Handler().postDelayed(new Runnable() {
            public final void run() {
                tickCountdown();
            }
        }, 1000);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.L);
        this.downloadHelper = new NetworkHelper(this);
        findViewById(R.id.rK).setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                AppRateHelper.showRateDialog(GenDownloadLinkActivity.this);
            }
        });
        // Asking as soon as the screen opens means a later download click usually finds the
        // permission already granted.
        checkStoragePermission();
        LinearLayout topAdRight = (LinearLayout) findViewById(R.id.Ux);
        LinearLayout topAdLeft = (LinearLayout) findViewById(R.id.Ax);
        LinearLayout topAdContainer = (LinearLayout) findViewById(R.id.lx);
        if (ActivityHelper.adsEnabled) {
            topAdContainer.setVisibility(View.VISIBLE);
            ActivityHelper.loadBannerAd(this, topAdLeft, topAdRight, topAdContainer, 0, false);
        } else {
            topAdContainer.setVisibility(View.GONE);
        }
        LinearLayout bottomAdRight = (LinearLayout) findViewById(R.id.Tx);
        LinearLayout bottomAdLeft = (LinearLayout) findViewById(R.id.zx);
        LinearLayout botAddLayout = (LinearLayout) findViewById(R.id.kx);
        if (ActivityHelper.adsEnabled) {
            botAddLayout.setVisibility(View.VISIBLE);
            ActivityHelper.loadNativeAd(this, bottomAdLeft, bottomAdRight, botAddLayout, 0, false);
        } else {
            botAddLayout.setVisibility(View.GONE);
        }
        // Reads the bundle before the views are filled, because fileName, hdLink and sdLink are
        // used right below.
        readIntentData(getIntent().getBundleExtra("fdata"));
        this.titleText = (TextView) findViewById(R.id.yU);
        this.fileNameInput = (EditText) findViewById(R.id.nj);
        this.hdDownloadText = (TextView) findViewById(R.id.F8);
        this.sdDownloadText = (TextView) findViewById(R.id.M8);
        this.sdDownloadButton = (ImageView) findViewById(R.id.xu);
        this.downloadButton = (Button) findViewById(R.id.Z8);
        this.backButton = (ImageView) findViewById(R.id.uu);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                GenDownloadLinkActivity.this.onBackPressed();
            }
        });
        this.fileNameInput.setText(this.fileName);
        // Only the text views are disabled here. The image button and the download button stay
        // active and go through Sdlink_Download.
        if (this.hdLink == null) {
            this.hdDownloadText.setTextColor(getResources().getColor(R.color.w3));
            this.hdDownloadText.setClickable(false);
            this.hdDownloadText.setEnabled(false);
        }
        if (this.sdLink == null) {
            this.sdDownloadText.setTextColor(getResources().getColor(R.color.w3));
            this.sdDownloadText.setClickable(false);
            this.sdDownloadText.setEnabled(false);
        }
        this.sdDownloadText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Sdlink_Download(view);
            }
        });
        this.hdDownloadText.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                Hdlink_Download(view);
            }
        });
        // The image button and the download button both take the SD path, which hands on to the HD
        // one when only an HD link was passed.
        this.sdDownloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Sdlink_Download(view);
            }
        });
        this.downloadButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View view) {
                Sdlink_Download(view);
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the first result is checked, and the request code is not compared, so any
        // permission result reaches this branch.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            Log.v("GChord", "Permission: " + permissions[0] + "was " + grantResults[0]);
        } else {
            Toast.makeText(this, "You need to allow storage permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Each return to this screen restarts the countdown state from 15 and active.
        this.countdownSeconds = 15;
        this.countdownActive = true;
    }

    public void onRadioChecked(CompoundButton radioCompoundButton, boolean checkStatus) {
        if (checkStatus) {
            // Only a change to checked calls the helper. Unchecking does nothing.
            this.downloadHelper.onHdSelected();
        }
    }

    // Counts down once per second, then closes the wait dialog and resets
    public void tickCountdown() {
        // Starting from 15, each tick shows 14, then 13, down to 0, and schedules the next one.
        // The tick that finds 0, or finds countdownActive false, closes the wait dialog and resets
        // instead of rescheduling.
        if (this.countdownSeconds <= 0 || !this.countdownActive) {
            if (this.waitDialog.isShowing()) {
                this.waitDialog.dismiss();
            }
            this.countdownSeconds = 15;
            this.countdownActive = true;
            return;
        }
        this.countdownSeconds--;
        this.countdownText.setText("" + this.countdownSeconds);
        scheduleCountdown();
    }

    /**
     * When the radio with id lJ is checked, quality 2 is passed. Any other selection, including
     * none, passes 1. The options dialog is dismissed after the download starts.
     */
    public void onQualityChosen(RadioGroup radioCompoundButton, String fileName, long fileSize, String downloadUrl, View view) {
        if (radioCompoundButton.getCheckedRadioButtonId() == R.id.lJ) {
            startDownload(2, fileName, fileSize, downloadUrl);
        } else {
            startDownload(1, fileName, fileSize, downloadUrl);
        }
        this.optionsDialog.dismiss();
    }

    public void showOptionsDialog(final String fileName, final String sizeText, final long fileSize, final String downloadUrl) {
        // A new Dialog is built on every call. It is anchored at the bottom, fills the width, and
        // closes on back or on an outside touch.
        this.optionsDialog = new Dialog(this);
        this.optionsDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        View v = this.optionsDialog.getLayoutInflater().inflate(R.layout.T0, null);
        this.optionsDialog.setContentView(v);
        this.optionsDialog.getWindow().setGravity(Gravity.BOTTOM);
        this.optionsDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        this.optionsDialog.getWindow().getAttributes().windowAnimations = R.style.H3;
        this.optionsDialog.setCancelable(true);
        this.optionsDialog.setCanceledOnTouchOutside(true);
        if (!this.optionsDialog.isShowing()) {
            this.optionsDialog.show();
        }
        // The views are looked up on the dialog itself, which has them once setContentView has
        // run.
        final TextView fNameTxtHQ = (TextView) this.optionsDialog.findViewById(R.id.uU);
        final TextView fLengthTxtHQ = (TextView) this.optionsDialog.findViewById(R.id.vU);
        final TextView dImgBtnHQ = (TextView) this.optionsDialog.findViewById(R.id.C8);
        final ImageView dImgBtnHQs = (ImageView) this.optionsDialog.findViewById(R.id.xu);
        final AppCompatRadioButton checkHQ = (AppCompatRadioButton) this.optionsDialog.findViewById(R.id.lJ);
        fNameTxtHQ.setText(fileName + ".mp4");
        fLengthTxtHQ.setText(sizeText);
        dImgBtnHQ.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RadioGroup rgrp = (RadioGroup) optionsDialog.findViewById(R.id.nJ);
                onQualityChosen(rgrp, fileName + ".mp4", fileSize, downloadUrl, view);
            }
        });
        dImgBtnHQs.setOnClickListener(new View.OnClickListener() {
            public final void onClick(View view) {
                RadioGroup rgrp = (RadioGroup) optionsDialog.findViewById(R.id.nJ);
                onQualityChosen(rgrp, fileName + ".mp4", fileSize, downloadUrl, view);
            }
        });
        checkHQ.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            public final void onCheckedChanged(CompoundButton compoundbtn, boolean checkstatus) {
                onRadioChecked(compoundbtn, checkstatus);
            }
        });
    }

    /**
     * Both text values end in ".mp4" through showOptionsDialog. The size text is shown
     * upper-cased, so "unknown" appears as "UNKNOWN".
     */
    public void Hdlink_Download(final View view) {
        if (checkStoragePermission()) {
            String fileNameActual = fileNameInput.getText().toString();
            // An empty field shows a toast and no dialog. A name typed by the user replaces the
            // one from the intent.
            if (fileNameActual.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Can't empty name", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(fileNameActual)) {
                showOptionsDialog(fileNameActual, hdSizeText.toUpperCase(), hdFileSize, hdLink);
            }
        } else {
            Toast.makeText(this, "You need to allow storage permission", Toast.LENGTH_SHORT).show();
        }
    }

    public void Sdlink_Download(final View view) {
        // With no SD link, every SD entry point falls through to the HD download, including the
        // image button and the main download button.
        if (sdLink == null) {
            Hdlink_Download(view);
        } else if (checkStoragePermission()) {
            String fileNameActual = fileNameInput.getText().toString();
            if (fileNameActual.isEmpty()) {
                Toast.makeText(getApplicationContext(), "Can't empty name", Toast.LENGTH_SHORT).show();
            } else if (!TextUtils.isEmpty(fileNameActual)) {
                showOptionsDialog(fileNameActual, sdSizeText.toUpperCase(), sdFileSize, sdLink);
            }
        } else {
            Toast.makeText(this, "You need to allow storage permission", Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onBackPressed() {
        // finish waits for the back interstitial's callback, whatever adShown is.
        ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
            public void onComplete(boolean adShown) {
                GenDownloadLinkActivity.this.finish();
            }
        });
    }

    public void onDialogCheckAction(AppCompatCheckBox checkbox, AlertDialog alertDialog, View view) {
        // The mapping is inverted: a checked box passes false to setRememberChoice, and an
        // unchecked one passes true. The dialog is then closed if it is still showing.
        if (checkbox.isChecked()) {
            downloadHelper.setRememberChoice(false);
        } else {
            downloadHelper.setRememberChoice(true);
        }
        if (alertDialog.isShowing()) {
            alertDialog.dismiss();
        }
    }
}
