/*
 * Shows the images that sit directly in one folder as a grid, taking the folder path and title
 * from the starting intent. onCreate queries MediaStore through loadImages, stores the count in
 * the shared GalleryData.imageCount, and gives the list to a PictureAdapter that reports taps back
 * to this activity as its GalleryClickListener. A tap goes through
 * ActivityHelper.showInterstitial, and its callback adds a PictureBrowserFragment over the
 * container with a fade and a shared-element image. Back goes through
 * ActivityHelper.showBackInterstitial, whose callback resets GalleryData.imageCount to 0 before
 * finishing.
 */
package com.renranex.images.videoplayerfo.Activity.Gallery;

import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.transition.Fade;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.view.animation.LayoutAnimationController;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.ui.gallery.browser.PictureBrowserFragment;
import app.media.player.core.ui.gallery.items.GalleryClickListener;
import app.media.player.core.ui.gallery.items.PictureAdapter;
import app.media.player.core.ui.gallery.items.PictureHolder;
import app.media.player.core.ui.gallery.items.PictureItem;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.GalleryData;
import app.media.player.core.util.GridSpacingDecoration;

import java.util.ArrayList;

public class ImageDisplay extends BaseActivity implements GalleryClickListener {
    public ProgressBar progressBar;
    public FrameLayout container;
    public RecyclerView recyclerView;
    public ImageView backButton;
    public PictureAdapter adapter;
    /**
     * Made in onCreate, bound to this activity.
     */
    public GridLayoutManager gridLayoutManager;
    public LayoutAnimationController layoutAnimation;
    /**
     * Static, so the column count is shared by every instance; it is read once, when
     * gridLayoutManager is built in onCreate.
     */
    public static int spanCount = 3;
    public TextView folderNameView;
    public String pendingPath = "";
    /**
     * Replaced in onCreate by the list from loadImages; that same list object is handed to the
     * adapter, and its size is what countView shows.
     */
    public ArrayList<PictureItem> pictures;
    public ArrayList<PictureItem> pictureCache = new ArrayList();
    public String folderPath;
    public TextView countView;
    public Integer[] pageSizes = {6,12,18,24};
    public int firstIndex = 0;
    public int lastIndex = 0;
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setContentView(R.layout.h1);
        this.container = (FrameLayout) findViewById(R.id.ci);
        this.backButton = (ImageView) findViewById(R.id.Kt);
        this.folderNameView = (TextView) findViewById(R.id.xn);
        this.countView = (TextView) findViewById(R.id.wV);
        this.layoutAnimation = AnimationUtils.loadLayoutAnimation(this, R.anim.N);
        // Both extras are put by ImageGallery_Screen.onFolderClicked; folderPath goes straight
        // into the LIKE patterns of loadImages.
        this.folderNameView.setText(getIntent().getStringExtra("folderName"));
        this.folderPath = getIntent().getStringExtra("folderPath");
        ActivityHelper.loadBannerAd(this,findViewById(R.id.Ax),findViewById(R.id.Ux),findViewById(R.id.lx),0,false);
        this.pictures = new ArrayList();
        this.recyclerView = (RecyclerView) findViewById(R.id.vJ);
        gridLayoutManager = new GridLayoutManager(this, spanCount);
        this.progressBar = (ProgressBar) findViewById(R.id.cy);
        this.backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ImageDisplay.this.onBackPressed();
            }
        });
        // Loading runs on the UI thread between showing and hiding the progress bar, so the query
        // has finished before the adapter is set.
        if (this.pictures.isEmpty()) {
            this.progressBar.setVisibility(View.VISIBLE);
            this.pictures = loadImages(this.folderPath);
            GalleryData.imageCount = this.pictures.size();
            this.countView.setText(this.pictures.size()+"");
            this.adapter = new PictureAdapter(this.pictures, this, this);
            this.recyclerView.setLayoutManager(gridLayoutManager);
            this.recyclerView.addItemDecoration(new GridSpacingDecoration(5));
            this.recyclerView.invalidateItemDecorations();
            this.recyclerView.setAdapter(this.adapter);
            this.recyclerView.setLayoutAnimation(this.layoutAnimation);
            this.progressBar.setVisibility(View.GONE);
            return;
        }
        this.countView.setText("0");
    }

    @Override
    public void onBackPressed() {
        ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                GalleryData.imageCount = 0;
                pendingPath = "";
                finish();
            }
        });
    }

    @Override
    public void onPictureClicked(final PictureHolder holder, final int position, final ArrayList<PictureItem> pictureList) {
        // The fragment is added only inside the callback, whatever adShown is.
        ActivityHelper.showInterstitial(this, new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                Fragment fragment = PictureBrowserFragment.newInstance(pictureList, position, ImageDisplay.this);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    fragment.setEnterTransition(new Fade());
                    fragment.setExitTransition(new Fade());
                }
                // The transition name is the position plus "picture", so a tap at position 4 pairs
                // holder.imageView with "4picture"; the fragment is added on top of R.id.ci rather
                // than replacing its content, and addToBackStack records the transaction.
                ImageDisplay.this.getSupportFragmentManager().beginTransaction().addSharedElement(holder.imageView, position + "picture").add(R.id.ci, fragment).addToBackStack(null).commit();
            }
        });
    }

    @Override
    public void onFolderClicked(String path, String name) {
    }

    /**
     * Matches the images right in the folder, not those in its subfolders. "%" or "_" inside
     * folder act as LIKE wildcards.
     */
    public ArrayList<PictureItem> loadImages(String folder) {
        ArrayList<PictureItem> rows = new ArrayList<>();
        Uri uri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
        // For folder "/sdcard/Pics/" the arguments become "/sdcard/Pics/%" and "/sdcard/Pics/%/%":
        // "/sdcard/Pics/a.jpg" matches only the first and is kept, while "/sdcard/Pics/old/b.jpg"
        // matches both and is dropped. No sort order is given, so rows arrive in the provider's
        // default order.
        Cursor query = getContentResolver().query(uri, new String[]{"_data", "_display_name", "_size"}, "_data like ? and _data not like ?", new String[]{folder + "%", folder + "%/%"}, null);
        try {
            query.moveToFirst();
            // The result of moveToFirst is not checked: on an empty cursor the first getString
            // throws, the catch below runs and the empty list comes back.
            do {
                PictureItem item = new PictureItem();
                item.setPictureName(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
                item.setPicturePath(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                item.setPictureSize(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
                rows.add(item);
            } while (query.moveToNext());
            // return the rows in reverse order
            ArrayList<PictureItem> reversed = new ArrayList<>();
            // Rows A, B, C come out as C, B, A; the loop stops once i passes index 0.
            for (int i = rows.size() - 1; i > -1; i--) {
                reversed.add(rows.get(i));
            }
            return reversed;
        } catch (Exception e) {
            e.printStackTrace();
            return rows;
        } finally {
            if (query != null) query.close();
        }
    }

    /**
     * Same query, row mapping and reversal as loadImages, run against the video table of
     * MediaStore.
     */
    public ArrayList<PictureItem> loadVideos(String folder) {
        ArrayList<PictureItem> rows = new ArrayList<>();
        Uri uri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        Cursor query = getContentResolver().query(uri, new String[]{"_data", "_display_name", "_size"}, "_data like ? and _data not like ?", new String[]{folder + "%", folder + "%/%"}, null);
        try {
            query.moveToFirst();
            do {
                PictureItem item = new PictureItem();
                item.setPictureName(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DISPLAY_NAME)));
                item.setPicturePath(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.DATA)));
                item.setPictureSize(query.getString(query.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.SIZE)));
                rows.add(item);
            } while (query.moveToNext());
            // return the rows in reverse order
            ArrayList<PictureItem> reversed = new ArrayList<>();
            for (int i = rows.size() - 1; i > -1; i--) {
                reversed.add(rows.get(i));
            }
            return reversed;
        } catch (Exception e) {
            e.printStackTrace();
            return rows;
        } finally {
            if (query != null) query.close();
        }
    }
}
