/*
 * Screen that sits before MainActivity: it shows rate links, a banner slot and a small native ad
 * slot, and its next button opens MainActivity after an interstitial. It also holds a
 * storage-access flow in which requestFolderAccess or openDocumentTree starts the system folder
 * picker with request code 42. onActivityResult keeps a lasting grant only for a picked tree whose
 * path ends in ".Statuses". How back behaves depends on SplashActivity.launchMode and on the
 * exitPending flag, which turns a second back press into finishAffinity.
 */
package com.renranex.images.videoplayerfo.Activity;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.storage.StorageManager;
import android.provider.DocumentsContract;
import android.util.Log;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.documentfile.provider.DocumentFile;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.ExitDialogHelper;
import app.media.player.core.util.NoticePrefs;

public class NextActivity extends BaseActivity {
    public Button nextButton;
    /**
     * Double-tap exit state: the first back press sets it when no exit dialog is used, the second
     * press acts on it, and showing the exit dialog resets it to false.
     */
    public boolean exitPending = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.T);
        initViews();
        setupListeners();
    }

    private void initViews() {
        RelativeLayout whatsAppDownloadLayout = findViewById(R.id.rK);
        RelativeLayout rateLayout = findViewById(R.id.tK);

        // Both layouts share the same rating action from AppRateHelper.
        whatsAppDownloadLayout.setOnClickListener(view -> AppRateHelper.rateApp(NextActivity.this));
        rateLayout.setOnClickListener(view -> AppRateHelper.rateApp(NextActivity.this));

        nextButton = findViewById(R.id.Pu);

        LinearLayout ad = findViewById(R.id.Ux);

        LinearLayout bannerAdL = findViewById(R.id.Ax);
        LinearLayout nativeAdL = findViewById(R.id.lx);

        ActivityHelper.loadBannerAd(this, bannerAdL, ad, nativeAdL, 0, false);

        LinearLayout small_ad = findViewById(R.id.Tx);

        LinearLayout smallBannerAdL = findViewById(R.id.zx);
        LinearLayout smallNativeAdL = findViewById(R.id.kx);

        ActivityHelper.loadNativeAd(this, smallBannerAdL, small_ad, smallNativeAdL, 0, true);
    }

    private void setupListeners() {
        nextButton.setOnClickListener(view ->
                ActivityHelper.showInterstitial(this, adShown ->
                        startActivity(new Intent(NextActivity.this, MainActivity.class))));
    }

    private void requestFolderAccess() {
        StorageManager sm = (StorageManager) getSystemService(STORAGE_SERVICE);
        // Absolute path of the hidden .Statuses folder under the primary external storage's
        // Android/media tree; it is appended to the picker hint below.
        String targetDirectoryName = Environment.getExternalStorageDirectory().getAbsolutePath() + "/Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
        Intent intent;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            // Turn the volume root URI into a document URI pointing at the target folder
            intent = sm.getPrimaryStorageVolume().createOpenDocumentTreeIntent();
            String scheme = ((Uri) intent.getParcelableExtra(DocumentsContract.EXTRA_INITIAL_URI)).toString();
            // For example, an initial URI ending in "/root/primary" becomes
            // ".../document/primary%3A" followed by the absolute path, where "%3A" is the
            // URL-encoded colon between the volume and the path of a document id.
            scheme = scheme.replace("/root/", "/document/");
            scheme += "%3A" + targetDirectoryName;
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(scheme));
        } else {
            // Below Android 10 an intent with a plain action string is used, and the raw file path
            // is parsed as the URI hint.
            intent = new Intent("android.intent.action.OPEN_DOCUMENT_TREE");
            intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, Uri.parse(targetDirectoryName));
        }
        // Request code 42 is the one onActivityResult checks, and openDocumentTree uses the same
        // code, so both pickers go through that handling.
        startActivityForResult(intent, 42);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d("NextActivity12", "onActivityResult");
        // Nothing happens unless the result is OK, the code is 42 and an intent came back; if any
        // check fails the method returns without a message.
        if (resultCode == Activity.RESULT_OK) {
            Log.d("NextActivity12", "RESULT_OK");

            if (requestCode == 42) {
                Log.d("NextActivity12", "42");

                if (data != null) {
                    Log.d("NextActivity12", "data");

                    Uri uri = data.getData();
                    Log.d("NextActivity12", "uri = " + uri);

                    // Only a tree whose path ends in ".Statuses" is accepted; any other folder
                    // shows the denial toast and no grant is taken.
                    if (uri.getPath().endsWith(".Statuses")) {
                        Log.d("TAG", "onActivityResult: " + uri.getPath());

                        // Keeps only the read and write grant bits from the returned intent's
                        // flags, the subset that takePersistableUriPermission accepts, so that the
                        // grant lasts across restarts.
                        final int takeFlags = data.getFlags()
                                & (Intent.FLAG_GRANT_READ_URI_PERMISSION
                                | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                            Log.d("NextActivity12", "KITKAT = ");

                            getContentResolver().takePersistableUriPermission(uri, takeFlags);
                        }

                        // Wraps the granted tree; listFiles queries it, so on Android 10 and later
                        // the logged count shows whether the folder can be listed.
                        DocumentFile dd = DocumentFile.fromTreeUri(this, uri);
                        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
                            Log.d("NextActivity12", "allow " + dd.listFiles().length);
                        }

                        Toast.makeText(this, "Permission allow", Toast.LENGTH_SHORT).show();
                    } else {
                        Toast.makeText(this, "Permission not allow", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }

    /**
     * Reads the first row for the URI, logging its display name and its size, or "Unknown" when
     * the size column is null; a null or empty cursor logs nothing, and the finally block closes
     * the cursor even if a read throws.
     */
    public void logFileInfo(Uri uri) {
        // Query the content resolver for file information
        Cursor cursor = getContentResolver().query(uri, null, null, null, null, null);

        try {
            if (cursor != null && cursor.moveToFirst()) {
                // Retrieve file information
                String displayName = cursor.getString(cursor.getColumnIndex(DocumentsContract.Document.COLUMN_DISPLAY_NAME));
                int sizeIndex = cursor.getColumnIndex(DocumentsContract.Document.COLUMN_SIZE);
                String size = !cursor.isNull(sizeIndex) ? cursor.getString(sizeIndex) : "Unknown";

                // Log information
                Log.i("NextActivity12", "Display Name: " + displayName);
                Log.i("NextActivity12", "Size: " + size);
            }

        } finally {
            // Close the cursor to release resources
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    /**
     * Starts the system folder picker with the given URI as its starting hint, and its result
     * passes through the same ".Statuses" check in onActivityResult.
     */
    public void openDocumentTree(Uri pickerInitialUri) {
        Intent intent = new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE);

        // Specify the initial URI you want to provide as a hint to the system file picker
        intent.putExtra(DocumentsContract.EXTRA_INITIAL_URI, pickerInitialUri);

        startActivityForResult(intent, 42);
    }

    /**
     * With launchMode 2 the exit dialog opens when an exit ad is loaded or the exit-dialog switch
     * is on; otherwise the first press shows a toast and the next one calls finishAffinity. Any
     * other mode shows the back interstitial and finishes from its callback.
     */
    @Override
    public void onBackPressed() {
        if (SplashActivity.launchMode == 2) {
            if (ActivityHelper.exitAd != null) {
                exitPending = false;
                ExitDialogHelper.show(NextActivity.this);
            } else {
                if (NoticePrefs.isExitDialogEnabled()) {
                    exitPending = false;
                    ExitDialogHelper.show(NextActivity.this);
                } else {
                    if (exitPending) {
                        finishAffinity();
                    } else {
                        exitPending = true;
                        Toast.makeText(NextActivity.this, "Please tap again!", Toast.LENGTH_SHORT).show();
                    }
                }
            }
        } else {
            ActivityHelper.showBackInterstitial(this, adShown -> finish());
        }
    }
}
