/*
 * Home screen that lists the device's video folders in a two-column grid and sends taps to other
 * screens, most of them after an interstitial from ActivityHelper. onCreate inflates the layout,
 * then setupListeners wires the clicks, shows a VPN or rate entry based on NoticePrefs, and starts
 * LoadVideosTask, which fills videoList off the UI thread and passes it to folderAdapter. The
 * all-videos entry opens a full-screen dialog with its own searchable grid over the same list. The
 * dialog field is shared by showVideoDialog, its close and back handlers, and onItemClick, and
 * each of them clears it after dismissing.
 */
package com.renranex.images.videoplayerfo.Activity;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renranex.images.videoplayerfo.R;
import com.renranex.images.videoplayerfo.Activity.Download.DownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Gallery.ImageGallery_Screen;
import com.renranex.images.videoplayerfo.Activity.Video.VideoListActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.UserNameActivity;
import com.renranex.images.videoplayerfo.VPN.N_Screen;

import app.media.player.core.listener.FolderClickListener;
import app.media.player.core.model.Folder;
import app.media.player.core.base.BaseActivity;
import app.media.player.core.base.adapter.FolderAdapter;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.GridSpacingDecoration;
import app.media.player.core.util.NoticePrefs;
import app.media.player.core.util.anim.PressAnimation;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements FolderClickListener {

    /**
     * Static flag that is set true when this screen is created and false when back is pressed
     * here, so it can be read without an instance.
     */
    public static boolean isActive=false;
    public ImageView vpnButton;
    public LinearLayout allVideosLayout, galleryLayout,
            downloadLayout, socialDownloaderLayout, appControlLayout;
    public RecyclerView dialogRecyclerView;
    public LinearLayout dialogEmptyView;
    public ImageView closeIV;
    public RecyclerView videoRecyclerView;
    public EditText searchET;
    /**
     * LoadVideosTask replaces this whole list, first with an empty one and then with the loaded
     * folders, so the click lambda below reads the field when it runs rather than holding one
     * list.
     */
    public List<Folder> videoList = new ArrayList<>();
    public TextView videoListEmptyTextView;
    public FolderAdapter folderAdapter;
    /**
     * Holds the single folder dialog and is non-null only while that dialog is open, because every
     * dismiss path also sets it to null.
     */
    public Dialog dialog;
    public FolderClickListener itemClickListener;
    public ProgressBar progressBar;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n1);
        isActive=true;
        itemClickListener = this;
        initViews();
        setupListeners();
    }

    private void initViews() {
        vpnButton = findViewById(R.id.Nt);
        allVideosLayout = findViewById(R.id.Hx);
        downloadLayout = findViewById(R.id.yx);
        galleryLayout = findViewById(R.id.sx);
        appControlLayout = findViewById(R.id.Mx);
        socialDownloaderLayout = findViewById(R.id.Kx);
        videoRecyclerView = findViewById(R.id.cL);
        videoListEmptyTextView = findViewById(R.id.RU);
        progressBar = findViewById(R.id.BI);

        LinearLayout ad = findViewById(R.id.Ux);

        LinearLayout bannerAdL = findViewById(R.id.Ax);
        LinearLayout nativeAdL = findViewById(R.id.lx);

        ActivityHelper.loadBannerAd(this, bannerAdL, ad, nativeAdL, 0, false);

    }

    private void setupListeners() {
        // Adds the press-scale effect to four of the tile layouts; allVideosLayout is not among
        // them.
        PressAnimation.applyTo(socialDownloaderLayout, appControlLayout, galleryLayout, downloadLayout).setScale(0, 0.95f);

        // The adapter starts with the current, still empty videoList; LoadVideosTask later hands
        // it the loaded folders through updateFolders.
        videoRecyclerView.setLayoutManager(new GridLayoutManager(this, 2));
        videoRecyclerView.addItemDecoration(new GridSpacingDecoration(10));
        folderAdapter = new FolderAdapter(MainActivity.this, videoList);
        videoRecyclerView.setAdapter(folderAdapter);

        // Loading starts only after folderAdapter is created, because onPostExecute calls
        // folderAdapter.updateFolders and a null adapter would fail there.
        new LoadVideosTask().execute();
        allVideosLayout.setOnClickListener(view -> openVideoDialog(MainActivity.this, videoList));

        // Each tile follows the same pattern: the target screen starts from the showInterstitial
        // callback, and the callback opens it whatever adShown holds.
        vpnButton.setOnClickListener(view -> ActivityHelper.showInterstitial(this, adShown -> startActivity(new Intent(MainActivity.this, N_Screen.class))));

        RelativeLayout rateLayout = findViewById(R.id.tK);
        rateLayout.setOnClickListener(v -> AppRateHelper.rateApp(MainActivity.this));

        // Feature switches are read shortly after start-up
        new Handler().postDelayed(() -> {
            // Exactly one of the VPN button and the rate layout ends up visible, and
            // appControlLayout is hidden unless the video-call switch is on.
            if (NoticePrefs.isVpnEnabled()) {
                vpnButton.setVisibility(View.VISIBLE);
                rateLayout.setVisibility(View.GONE);
            } else {
                vpnButton.setVisibility(View.GONE);
                rateLayout.setVisibility(View.VISIBLE);
            }
            if (NoticePrefs.isVideoCallEnabled()){
                appControlLayout.setVisibility(View.VISIBLE);
            }else {
                appControlLayout.setVisibility(View.GONE);
            }
        }, 100);

    
        socialDownloaderLayout.setOnClickListener(view -> ActivityHelper.showInterstitial(this, adShown -> startActivity(new Intent(
                MainActivity.this,
                AllVideo_Download_Screen.class))));

        galleryLayout.setOnClickListener(view -> ActivityHelper.showInterstitial(this, adShown -> startActivity(new Intent(
                MainActivity.this,
                ImageGallery_Screen.class))));

        downloadLayout.setOnClickListener(view -> ActivityHelper.showInterstitial(this, adShown -> startActivity(new Intent(
                MainActivity.this,
                DownloadActivity.class))));

        appControlLayout.setOnClickListener(view -> ActivityHelper.showInterstitial(this, adShown -> startActivity(new Intent(
                MainActivity.this,
                UserNameActivity.class))));

    }

    /**
     * Static entry point that forwards to the private showVideoDialog; the raw List is passed on
     * as a list of Folder without any check.
     */
    public static void openVideoDialog(MainActivity context, List list) {
        context.showVideoDialog(list);
    }

    /**
     * Runs in the usual AsyncTask order: onPreExecute on the UI thread shows the spinner and
     * empties videoList, doInBackground replaces the list with AppRateHelper.getVideoFolders, and
     * onPostExecute, back on the UI thread, shows the grid or the empty text and hides the
     * spinner.
     */
    public class LoadVideosTask extends AsyncTask<Void, Void, Void> {
        @Override
        public Void doInBackground(Void... voids) {
            videoList = AppRateHelper.getVideoFolders(MainActivity.this);
            return null;
        }

        @Override
        public void onPreExecute() {
            super.onPreExecute();
            progressBar.setVisibility(View.VISIBLE);
            videoList = new ArrayList<>();
        }

        @Override
        public void onPostExecute(Void aVoid) {
            super.onPostExecute(aVoid);
            // For example, zero folders found leaves the adapter unchanged and shows only
            // videoListEmptyTextView, while any count above zero updates the adapter and shows the
            // grid.
            if (videoList.size() > 0) {
                folderAdapter.updateFolders(videoList);
                videoRecyclerView.setVisibility(View.VISIBLE);
                videoListEmptyTextView.setVisibility(View.GONE);
            } else {
                videoRecyclerView.setVisibility(View.GONE);
                videoListEmptyTextView.setVisibility(View.VISIBLE);
            }
            progressBar.setVisibility(View.GONE);
        }
    }

    private void showVideoDialog(List<Folder> videoFolders) {
        // The window is built and shown only when no dialog exists; a call while one is open
        // reuses it and binds its views and listeners again.
        if (dialog == null) {
            dialog = new Dialog(this);
            dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            dialog.setContentView(R.layout.U0);
            dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            // Because the dialog can't be cancelled, outside taps do nothing, and it closes only
            // through the close icon, the key listener below, or onItemClick.
            dialog.setCancelable(false);
            dialog.show();
        }

        searchET = dialog.findViewById(R.id.ck);
        closeIV = dialog.findViewById(R.id.wu);
        dialogRecyclerView = dialog.findViewById(R.id.dL);
        dialogEmptyView = dialog.findViewById(R.id.Dx);

        dialogRecyclerView.setLayoutManager(new GridLayoutManager(MainActivity.this, 2));
        dialogRecyclerView.addItemDecoration(new GridSpacingDecoration(10));
        // An empty folder list shows only the empty view and attaches no adapter and no search
        // watcher.
        if (videoFolders.size() > 0) {
            dialogRecyclerView.setVisibility(View.VISIBLE);
            dialogEmptyView.setVisibility(View.GONE);
            // A second FolderAdapter instance, separate from the main grid's folderAdapter, backs
            // the dialog grid and its filter.
            FolderAdapter folderAdapter = new FolderAdapter(MainActivity.this, videoFolders);
            dialogRecyclerView.setAdapter(folderAdapter);

            searchET.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each edit starts a filter pass, and its completion callback runs
                    // afterTextChanged again with the current text, so visibility is decided on
                    // the filtered count; for example, text that matches no folder ends with a
                    // count of 0, which hides the grid and shows the empty view.
                    folderAdapter.getFilter().filter(s, filtered -> afterTextChanged(searchET.getText()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Blank or whitespace-only text hides the empty view. Fully empty text also
                    // forces the grid visible, whatever the item count check below decided. The
                    // count is this text's once its filter pass completes and runs this again.
                    if (s.toString().trim().length() <= 0) {
                        dialogEmptyView.setVisibility(View.GONE);
                    }
                    if (folderAdapter.getItemCount() > 0) {
                        dialogRecyclerView.setVisibility(View.VISIBLE);
                        dialogEmptyView.setVisibility(View.GONE);
                        // When items are present the same text is filtered once more, and clearing
                        // the field to an empty string always ends with the grid shown by the
                        // check below.
                        folderAdapter.getFilter().filter(s);
                    } else {
                        dialogRecyclerView.setVisibility(View.GONE);
                        dialogEmptyView.setVisibility(View.VISIBLE);
                    }
                    if (s.toString().isEmpty()) {
                        dialogRecyclerView.setVisibility(View.VISIBLE);
                        dialogEmptyView.setVisibility(View.GONE);
                    }
                }
            });
        } else {
            dialogRecyclerView.setVisibility(View.GONE);
            dialogEmptyView.setVisibility(View.VISIBLE);
        }
        closeIV.setOnClickListener(view -> {
            dialog.dismiss();
            dialog = null;
        });
        // Back dismisses and clears the dialog; returning true for every key, not only back, marks
        // each key event as handled by this listener.
        dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
            @Override
            public boolean onKey(DialogInterface dialogInterface, int keyCode, KeyEvent event) {
                if (keyCode == KeyEvent.KEYCODE_BACK) {
                    dialog.dismiss();
                    dialog = null;
                }
                return true;
            }
        });

    }

    /**
     * Opens the tapped folder after an interstitial: the title extra is the folder's name and the
     * list extra is its videos turned into JSON by Gson, then any open dialog is dismissed and
     * cleared. position must be a valid index in videoFolders.
     */
    @Override
    public void onItemClick(List<Folder> videoFolders, int position) {
        ActivityHelper.showInterstitial(this, adShown -> {
            startActivity((new Intent(MainActivity.this, VideoListActivity.class))
                    .putExtra(AppRateHelper.EXTRA_TITLE, videoFolders.get(position).getName())
                    .putExtra(AppRateHelper.EXTRA_VIDEO_LIST, (new Gson()).toJson(videoFolders.get(position).getVideos())));

            if (dialog != null) {
                dialog.dismiss();
                dialog = null;
            }
        });
    }

    /**
     * isActive is cleared before the back interstitial, and finish runs from that interstitial's
     * callback.
     */
    @Override
    public void onBackPressed() {
        isActive=false;
        ActivityHelper.showBackInterstitial(this, adShown -> finish());
    }
}
