/*
 * Shows a two-column grid of videos passed in the launching intent, starts and binds the playback
 * service, and hands a tapped video to the PlaybackManager singleton before opening the player
 * screen. onCreate runs initViews and then setupViews. setupViews starts the service, reads the
 * title and list extras, and picks either the stored videos (when the title is empty) or the
 * parsed JSON. When a native ad is loaded, it puts a null header row in front of the list. Tapping
 * the loader layout opens a full-screen dialog that lists the same videos with a search filter.
 * The service reference sits in PlaybackManager: the connection callback sets it, and onDestroy
 * clears it, stops the service and unbinds.
 */
package com.renranex.images.videoplayerfo.Activity.Video;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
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

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.renranex.images.videoplayerfo.Player.PlayVideoActivity;
import com.renranex.images.videoplayerfo.Player.videoService.VideoService;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.base.adapter.VideoAdapter;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.GridSpacingDecoration;
import app.media.player.core.listener.VideoClickListener;
import app.media.player.core.listener.VideoRemovedListener;
import app.media.player.core.model.VideoItem;
import app.media.player.core.manager.PlaybackManager;

import java.util.ArrayList;
import java.util.List;

public class VideoListActivity extends BaseActivity implements VideoClickListener, VideoRemovedListener {
   public ImageView backButton;
   public TextView titleText;
   public TextView emptyText;
   public RecyclerView videoRecycler;
   /**
    * Static, so it is shared by every instance of this screen. startVideoService overwrites it
    * each time it runs.
    */
   public static Intent serviceIntent;
   /**
    * The list that playback and removal work on. It starts empty and is replaced in setupViews.
    * The grid adapter may instead hold a copy with a null first element, so its positions can be
    * one higher than the indexes here.
    */
   public List<VideoItem> videoList = new ArrayList<VideoItem>();
   /**
    * Captured once, when the activity is constructed. The polling runnable in setupViews reads its
    * service field.
    */
   public PlaybackManager playerManager = PlaybackManager.getInstance();
   public LinearLayout loaderLayout;
   public VideoRemovedListener videoRemovedListener;
   public VideoClickListener videoClickListener;
   /**
    * Null whenever no dialog is open. showDialog builds a dialog only while this is null, and
    * every path that dismisses it sets it back to null, so the next open builds a fresh one.
    */
   public Dialog listDialog;
   public EditText dialogSearchEdit;
   public ImageView dialogBackButton;
   public RecyclerView dialogRecycler;
   public LinearLayout searchLayout;
   /**
    * On connect, casts the binder to VideoService.LocalBinder and stores the service in
    * PlaybackManager, where the runnable in setupViews waits for it. A disconnect changes nothing.
    */
   public ServiceConnection serviceConnection = new ServiceConnection()
   {
      @Override
      public void onServiceConnected(ComponentName name, IBinder service)
      {
         VideoService.LocalBinder binder = (VideoService.LocalBinder) service;
         PlaybackManager.getInstance().service = binder.getService();
      }

      @Override
      public void onServiceDisconnected(ComponentName name) {

      }
   };

   /**
    * Finds the header views, wires the rate button and loads a banner ad into the three header
    * layouts. setupViews depends on the fields set here.
    */
   private void initViews() {
      findViewById(R.id.rK).setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            AppRateHelper.showRateDialog(VideoListActivity.this);
         }
      });
      backButton =findViewById(R.id.uu);
      loaderLayout =findViewById(R.id.Hx);
      emptyText=findViewById(R.id.RU);
      titleText=findViewById(R.id.MU);
      videoRecycler=findViewById(R.id.eL);

      LinearLayout headerView=findViewById(R.id.Ux);
      LinearLayout bannerAdView=findViewById(R.id.Ax);
      LinearLayout bannerAdLayout=findViewById(R.id.lx);

      ActivityHelper.loadBannerAd(VideoListActivity.this, bannerAdView, headerView, bannerAdLayout, 0, false);


   }

   private void setupViews() {
      GridLayoutManager gridLayoutManager = new GridLayoutManager(VideoListActivity.this, 2, GridLayoutManager.VERTICAL, false);
      List<VideoItem> itemlist=new ArrayList<VideoItem>();
      // Starting the service comes first. Binding finishes later, and the runnable at the end of
      // this method waits for that.
      startVideoService();

      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
        onBackPressed();
         }
      });



      if (getIntent()!=null){

         String title=getIntent().getStringExtra(AppRateHelper.EXTRA_TITLE);
         // An empty title shows the fallback heading "Video". Further down, an empty title also
         // selects the stored list instead of the JSON.
         if (title.isEmpty()){
            titleText.setText("Video");
         }else {
            titleText.setText(getIntent().getStringExtra(AppRateHelper.EXTRA_TITLE));
         }
         String videoListJson=getIntent().getStringExtra(AppRateHelper.EXTRA_VIDEO_LIST);
         // An empty JSON extra goes straight to the empty state. When the extra is not empty, the
         // title decides the source. For example, a title of "" with JSON "[...]" loads
         // AppRateHelper.loadVideos, while the title "Movies" parses the JSON.
         if (!videoListJson.isEmpty()){
            if (title.isEmpty()){
               videoList= AppRateHelper.loadVideos(this);
            }else {
               Gson gs = new Gson();
               // The TypeToken carries the generic type, so Gson builds VideoItem objects rather
               // than generic maps.
               videoList = gs.fromJson(videoListJson, new TypeToken<List<VideoItem>>() {}.getType());
            }
            if (videoList.size()>0) {
               emptyText.setVisibility(View.GONE);
               videoRecycler.setVisibility(View.VISIBLE);
               List<VideoItem> componentList = new ArrayList<>();

               // With a native ad, position 0 spans both columns and the adapter gets a list with
               // null in front. For example, 3 videos become [null, v1, v2, v3]: the header fills
               // row one, v1 and v2 share row two, and v3 sits alone on row three.
               if (ActivityHelper.nativeAd!=null) {
                  gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
                     @Override
                     public int getSpanSize(int position) {
                        switch (position) {
                           case 0:
                              // Header row spans both columns
                              return 2;
                           default:
                              return 1;
                        }
                     }
                  });
                  videoRecycler.setLayoutManager(gridLayoutManager);
                  itemlist=withEmptyHeader(videoList);
               }else {
                  // Without an ad, the adapter is given videoList itself, so adapter positions
                  // match videoList indexes.
                  itemlist=videoList;
                  videoRecycler.setLayoutManager(gridLayoutManager);
               }

               videoRecycler.addItemDecoration(new GridSpacingDecoration(10));
               VideoAdapter videoAdapter = new VideoAdapter(VideoListActivity.this, itemlist);
               videoRecycler.setAdapter(videoAdapter);
            }else {
               emptyText.setVisibility(View.VISIBLE);
               videoRecycler.setVisibility(View.GONE);
            }
         }else {
            emptyText.setVisibility(View.VISIBLE);
            videoRecycler.setVisibility(View.GONE);
         }
      }

      loaderLayout.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            // The dialog always receives the full videoList, never the list with the header.
            openDialog(VideoListActivity.this,videoList);
         }
      });

      // The first check runs at once. Binding completes asynchronously, so the check repeats every
      // 10 ms on the main thread until onServiceConnected sets the service or the screen is gone.
      // initPlayer then runs once.
      Handler handler = new Handler();
      Runnable runnable = new Runnable() {
         @Override
         public void run() {
            if (playerManager.service == null) {
               if (!isDestroyed()) handler.postDelayed(this, 10);
            } else {
               Log.d("stopnoti", "run: ");
               playerManager.initPlayer();
               handler.removeCallbacks(this);
            }
         }
      };
      runnable.run();
   }

   /**
    * The dialog is built only when none exists, but its views, adapter and listeners are looked up
    * and attached again on every call. It fills the screen, has a transparent background and
    * cannot be cancelled, so only the back control and the back key close it.
    */
   private void showDialog(List<VideoItem> components) {
      if (listDialog == null) {
         listDialog = new Dialog(VideoListActivity.this);
         listDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
         listDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
         listDialog.setContentView(R.layout.U0);
         listDialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
         listDialog.setCancelable(false); // setting cancellable false
         listDialog.show();
      }


      dialogSearchEdit= listDialog.findViewById(R.id.ck);
      dialogBackButton= listDialog.findViewById(R.id.wu);
      dialogRecycler= listDialog.findViewById(R.id.dL);
      searchLayout= listDialog.findViewById(R.id.Dx);

      dialogRecycler.setLayoutManager(new GridLayoutManager(VideoListActivity.this,2));

      // An empty list shows searchLayout in place of the grid, and no search watcher is attached.
      if (components.size()>0) {
         dialogRecycler.setVisibility(View.VISIBLE);
         searchLayout.setVisibility(View.GONE);
         VideoAdapter videoAdapter = new VideoAdapter(VideoListActivity.this, components);
         dialogRecycler.setAdapter(videoAdapter);

         dialogSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
               // Filters on every keystroke. afterTextChanged then decides what is visible, and
               // again once this text's pass completes.
               videoAdapter.getFilter().filter(s, filtered -> afterTextChanged(dialogSearchEdit.getText()));
            }

            @Override
            public void afterTextChanged(Editable s) {
               // Text that is empty or only spaces hides searchLayout. The checks below may still
               // show it again.
               if (s.toString().trim().length() <= 0) {
                  searchLayout.setVisibility(View.GONE);
               }
               // Filter.filter publishes its results asynchronously, so this count comes from the
               // last completed pass: this text's on the run after it completes.
               if (videoAdapter.getItemCount() > 0) {
                  dialogRecycler.setVisibility(View.VISIBLE);
                  searchLayout.setVisibility(View.GONE);
                  // Runs the filter again with the same text. Its result arrives later, just like
                  // the first pass.
                  videoAdapter.getFilter().filter(s);
               } else {
                  dialogRecycler.setVisibility(View.GONE);
                  searchLayout.setVisibility(View.VISIBLE);
               }
               // Empty text always brings the grid back, whatever the count. For example, after
               // "xyz" matched nothing, the count is 0 and the branch above shows searchLayout.
               // Clearing the box then reaches this line and shows the grid again.
               if (s.toString().isEmpty()) {
                  dialogRecycler.setVisibility(View.VISIBLE);
                  searchLayout.setVisibility(View.GONE);
               }
            }
         });
      }else {
         dialogRecycler.setVisibility(View.GONE);
         searchLayout.setVisibility(View.VISIBLE);
      }

      // Dismissing the dialog also sets the field to null, so the next showDialog builds a new
      // dialog.
      dialogBackButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            { listDialog.dismiss();
               listDialog = null;}
         }
      });
      // Returns true for every key, so the dialog consumes all key events. Only the back key also
      // closes it.
      listDialog.setOnKeyListener(new Dialog.OnKeyListener() {

         @Override
         public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
            if (keyCode == KeyEvent.KEYCODE_BACK) {
               { listDialog.dismiss();
                  listDialog = null;}
            }
            return true;
         }
      });
   }

   /**
    * A static entry point that passes a raw List through to showDialog unchanged.
    */
   public static void openDialog(VideoListActivity videoListActivity, List components) {
      videoListActivity. showDialog(components);
   }

   /**
    * Clears ActivityHelper.adItems, then returns a new list with null at index 0 followed by the
    * videos. For example, [a, b] becomes [null, a, b]. The null fills the position-0 slot that
    * spans both columns.
    */
   private List<VideoItem> withEmptyHeader(List<VideoItem> videos) {
      ActivityHelper.adItems.clear();
      List<VideoItem> withHeader = new ArrayList<>();
      withHeader.add(null);
      withHeader.addAll(videos);
      return withHeader;
   }

   /**
    * From API 26 on, the service is started as a foreground service. If the start throws
    * IllegalStateException, the method returns without binding, so the service field stays null
    * and the runnable in setupViews keeps polling until the screen is destroyed.
    */
   public void startVideoService()
   {
      serviceIntent = new Intent(this, VideoService.class);
      try {
         if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.O) {
            startForegroundService(serviceIntent);
         } else {
            startService(serviceIntent);
         }
      } catch (IllegalStateException e) {
         e.printStackTrace();
         return;
      }
      // BIND_AUTO_CREATE creates the service for the binding if it is not already running.
      bindService(serviceIntent, serviceConnection, BIND_AUTO_CREATE);
   }

   /**
    * Waits for the interstitial callback before doing anything. It then closes any open dialog,
    * finds the tapped item in videoList, and makes videoList the playlist with that item as
    * current and the position at 0.
    */
   @Override
   public void onVideoClick(final List<VideoItem> videoItems, final int position)
   {
      ActivityHelper.showInterstitial(this, new ActivityHelper.AdCallback() {
         @Override
         public void onComplete(boolean adShown) {
            if (listDialog!=null){
               listDialog.dismiss();
               listDialog = null;
            }

            int videoPosition = 0;

            // The incoming list may be the header list or the dialog's filtered list, so the
            // position is mapped back through videoList. For example, with [null, a, b] and
            // position 2, the item is b, which is index 1 here. An item that is not found falls
            // back to index 0.
            if (videoList.contains(videoItems.get(position)))
            {
               videoPosition = videoList.indexOf(videoItems.get(position));
            }
            PlaybackManager.getInstance().playlist=videoList;
            PlaybackManager.getInstance().currentItem=videoList.get(videoPosition);
            PlaybackManager.getInstance().position=0L;

            if (PlaybackManager.getInstance().getCurrentItem() == null)
            {
               return;
            }

            // Nothing plays before the service is bound, while the manager is stopped or while a
            // call is in progress.
            if (PlaybackManager.getInstance().service != null && !PlaybackManager.getInstance().isStopped && !PlaybackManager.getInstance().isInCall())
            {
               // Playback starts from the stored position, which was set to 0 above. The player
               // screen then opens, and playback is resumed if the service is still set.
               PlaybackManager.getInstance().service.playAt(PlaybackManager.getInstance().position,false);
               Intent intent =new Intent(VideoListActivity.this, PlayVideoActivity.class);
               startActivity(intent);
               if (PlaybackManager.getInstance().service != null) {
                  PlaybackManager.getInstance().service.resume();
               }
            }
         }
      });

   }

   @Override
   public void onBackPressed() {
      // The screen closes only after the back interstitial reports it is done.
      ActivityHelper.showBackInterstitial(VideoListActivity.this, new ActivityHelper.AdCallback() {
         @Override
         public void onComplete(boolean adShown) {
            finish();
         }
      });
   }

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.h0);
      // Both listener fields point at this activity and are set before any views are built.
      videoRemovedListener = this;
      videoClickListener=this;
      initViews();
      setupViews();
   }

   @Override
   public void onDestroy() {
      super.onDestroy();
      // Only when a service was connected does this stop it, clear the field and unbind. If
      // binding never completed, none of the three happens.
      if (PlaybackManager.getInstance().service != null) {
         stopService(new Intent(VideoListActivity.this, VideoService.class));
         playerManager.service = null;
         unbindService(serviceConnection);
      }
   }

   /**
    * Removes the first item equal to the given one and refreshes the grid. When the list ends up
    * empty, the empty state is shown. An empty list or an item that is not present changes
    * nothing.
    */
   @Override
   public void onVideoRemoved(VideoItem videoItem)
   {
      if (videoList.size() > 0)
      {
         if (videoList.contains(videoItem))
         {
            videoList.remove(videoItem);
            videoRecycler.getAdapter().notifyDataSetChanged();
            if (videoList.size() <=0)
            {
               emptyText.setVisibility(View.VISIBLE);
               videoRecycler.setVisibility(View.GONE);
            }
         }
      }
   }
}
