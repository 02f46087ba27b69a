/*
 * Shows the video folders returned by AppRateHelper.getVideoFolders in a three-column grid and
 * opens a chosen folder's videos in VideoListActivity. onCreate binds the views and loads the
 * folders. Tapping the search area opens a full-screen dialog whose second grid filters as the
 * user types. A folder click shows an interstitial and then starts the list screen. The
 * searchDialog field is shared by every path that closes the dialog: each one dismisses it and
 * sets it to null. onResume reloads the folders only when a shared flag says they changed, adding
 * null ad slots when ads are enabled.
 */
package com.renranex.images.videoplayerfo.Activity.Video;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.R;

import com.google.gson.Gson;
import app.media.player.core.base.BaseActivity;
import app.media.player.core.base.adapter.FolderAdapter;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.GridSpacingDecoration;
import app.media.player.core.listener.FolderClickListener;
import app.media.player.core.model.Folder;

import java.util.ArrayList;
import java.util.List;

public class VideoFolderListActivity extends BaseActivity implements FolderClickListener {
    
    public FolderAdapter folderAdapter;
    public RecyclerView folderList;
    public ImageView backButton;
    public LinearLayout searchLayout;
    public FolderClickListener callback;
    public TextView titleText;
    public RecyclerView searchResultList;
    public EditText searchInput;
    public List<Folder> folders = new ArrayList<>();
    public TextView emptyText;
    public Dialog searchDialog;
    public ImageView dialogCloseButton;
    public LinearLayout searchEmptyLayout;
    private void initViews() {
        findViewById(R.id.rK).setOnClickListener(v -> AppRateHelper.rateApp(VideoFolderListActivity.this));
        backButton = findViewById(R.id.uu);
        titleText = findViewById(R.id.MU);
        emptyText = findViewById(R.id.RU);
        folderList = findViewById(R.id.cL);
        searchLayout = findViewById(R.id.ay);
        LinearLayout bottomAdContainer = findViewById(R.id.Ux);
        ActivityHelper.loadBannerAd(VideoFolderListActivity.this, findViewById(R.id.Ax), bottomAdContainer, findViewById(R.id.lx), 0, false);
    }

    private void setupFolderList() {
        // Three columns with a spacing of 5; the search grid uses three columns too.
        folderList.setLayoutManager(new GridLayoutManager(VideoFolderListActivity.this, 3));
        folderList.addItemDecoration(new GridSpacingDecoration(5));
        backButton.setOnClickListener(v -> onBackPressed());
        // The folder list is loaded here without ad placeholders; null slots only appear after a
        // reload in onResume.
        folders = AppRateHelper.getVideoFolders(VideoFolderListActivity.this);
        folderAdapter = new FolderAdapter(this, folders);
        folderList.setAdapter(folderAdapter);
        if (folders.size() > 0) {
            emptyText.setVisibility(View.GONE);
            folderList.setVisibility(View.VISIBLE);
        } else {
            emptyText.setVisibility(View.VISIBLE);
            folderList.setVisibility(View.GONE);
        }
        // The lambda reads the folders field when the search area is tapped, so search uses the
        // list last loaded in onResume, not the copy with null ad slots that the main adapter
        // receives.
        searchLayout.setOnClickListener(v -> openSearchDialog(this, folders));

    }

    private void showSearchDialog(List<Folder> folders) {
        // A new dialog is built and shown only when none is held; otherwise the held dialog is
        // reused. The view lookups, layout manager and adapter below run on every call.
        if (searchDialog == null) {
            searchDialog = new Dialog(this);
            searchDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
            searchDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
            searchDialog.setContentView(R.layout.U0);
            searchDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
            // Not cancelable, so the dialog closes only through the close button, the key listener
            // or a folder click.
            searchDialog.setCancelable(false);
            searchDialog.show();
        }
        searchInput = searchDialog.findViewById(R.id.ck);
        dialogCloseButton = searchDialog.findViewById(R.id.wu);
        searchResultList = searchDialog.findViewById(R.id.dL);
        searchEmptyLayout = searchDialog.findViewById(R.id.Dx);
        searchResultList.setLayoutManager(new GridLayoutManager(this, 3));
        if (folders.size() > 0) {
            searchResultList.setVisibility(View.VISIBLE);
            searchEmptyLayout.setVisibility(View.GONE);
            // A separate adapter over the same list, so filtering here does not change the main
            // grid.
            FolderAdapter adapter = new FolderAdapter(VideoFolderListActivity.this, folders);
            searchResultList.setAdapter(adapter);
            searchInput.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    // Each keystroke starts a filter pass, and its completion reruns
                    // afterTextChanged with the current text so visibility follows the filtered
                    // count.
                    adapter.getFilter().filter(s, filtered -> afterTextChanged(searchInput.getText()));
                }

                @Override
                public void afterTextChanged(Editable s) {
                    // Filter results arrive asynchronously, so the item count checked below
                    // reflects an earlier filter pass until this text's pass completes and runs
                    // this method again.
                    if (s.toString().trim().length() <= 0) {
                        searchEmptyLayout.setVisibility(View.GONE);
                    }
                    if (adapter.getItemCount() > 0) {
                        searchResultList.setVisibility(View.VISIBLE);
                        searchEmptyLayout.setVisibility(View.GONE);
                        // Filters again with the same text while there are matches; this call has
                        // no completion callback, so it does not loop back here.
                        adapter.getFilter().filter(s);
                    } else {
                        searchResultList.setVisibility(View.GONE);
                        searchEmptyLayout.setVisibility(View.VISIBLE);
                    }
                    // Empty text always shows the grid, even when the last pass left zero items.
                    // For example, deleting the final character of a query with no matches shows
                    // the grid while the pass for the empty text restores the items.
                    if (s.toString().isEmpty()) {
                        searchResultList.setVisibility(View.VISIBLE);
                        searchEmptyLayout.setVisibility(View.GONE);
                    }
                }
            });

        } else {
            // With no folders at all, neither an adapter nor a text watcher is attached.
            searchResultList.setVisibility(View.GONE);
            searchEmptyLayout.setVisibility(View.VISIBLE);
        }

        // Clearing the field makes the next search build a fresh dialog.
        dialogCloseButton.setOnClickListener(v -> {
            searchDialog.dismiss();
            searchDialog = null;
        });
        // Consumes every key; only the back key closes the dialog.
        searchDialog.setOnKeyListener((dialog, keyCode, event) -> {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
                searchDialog.dismiss();
                searchDialog = null;
            }
            return true;
        });
    }

    /**
     * Static entry point used by the search tap; the raw List is passed through unchecked.
     */
    public static void openSearchDialog(VideoFolderListActivity videoFolderListActivity, List list) {
        videoFolderListActivity.showSearchDialog(list);
    }

    // Returns a copy of the list with a null slot (used for an ad) after every fifth folder.
    private List<Folder> insertAdPlaceholders(List<Folder> folders) {
        // Clears the shared ad item list before each rebuild.
        ActivityHelper.adItems.clear();

        List<Folder> list = new ArrayList<>();
        int countItem = 0;
        for (int i = 0; i < folders.size(); i++) {
            // A null goes in just before the sixth, eleventh and later folders, never at the end.
            // For example, 12 folders give f1–f5, null, f6–f10, null, f11, f12, which is 14
            // entries, and exactly 10 folders give no trailing null. The counter restarts at 1
            // because the folder added after the null counts toward the next five.
            if (countItem == 5) {
                list.add(null);
                list.add(folders.get(i));
                countItem = 1;
            } else {
                countItem++;
                list.add(folders.get(i));
            }
        }
        return list;
    }

    @Override
    public void onItemClick(List<Folder> folders, int itemPosition) {
        // Navigation runs in the interstitial callback whatever isAdLoaded is. The folder's name
        // and its videos, serialized to JSON with Gson, go to the next screen as extras.
        ActivityHelper.showInterstitial(VideoFolderListActivity.this, isAdLoaded -> {
            startActivity(new Intent(VideoFolderListActivity.this, VideoListActivity.class)
                    .putExtra(AppRateHelper.EXTRA_TITLE, folders.get(itemPosition).getName())
                    .putExtra(AppRateHelper.EXTRA_VIDEO_LIST, new Gson().toJson(folders.get(itemPosition).getVideos())));
            // Closes the search dialog if the click came from its results, so returning lands on
            // the folder grid.
            if (searchDialog != null) {
                searchDialog.dismiss();
                searchDialog = null;
            }
        });
    }

    @Override
    public void onBackPressed() {
        // The back button set in setupFolderList also comes here, so both ways out finish only
        // after the back interstitial callback.
        ActivityHelper.showBackInterstitial(VideoFolderListActivity.this, isAdLoaded -> finish());
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.g0);
        callback = this;
        initViews();
        setupFolderList();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Folders are reloaded only after the shared flag is set, into the adapter that
        // setupFolderList always makes. The flag is cleared either way.
        if (AppRateHelper.foldersChanged) {
            // When the reloaded list is empty, the adapter keeps its old items and only the grid's
            // visibility changes.
            if (folderAdapter != null) {
                folders = AppRateHelper.getVideoFolders(VideoFolderListActivity.this);
                List<Folder> insertedFolders = new ArrayList<>();
                if (folders.size() > 0) {
                    if (ActivityHelper.adsEnabled) {
                        // When ads are off, the adapter gets the same list object that the search
                        // dialog will use.
                        insertedFolders = insertAdPlaceholders(folders);
                    } else {
                        insertedFolders = folders;
                    }
                    folderAdapter.updateFolders(insertedFolders);
                    emptyText.setVisibility(View.GONE);
                    folderList.setVisibility(View.VISIBLE);
                } else {
                    emptyText.setVisibility(View.VISIBLE);
                    folderList.setVisibility(View.GONE);
                }
            }
            AppRateHelper.foldersChanged = false;
        }
    }
}
