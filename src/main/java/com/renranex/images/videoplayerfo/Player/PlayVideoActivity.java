/*
 * Runs a video screen on top of the shared PlaybackManager player. onCreate inflates the layout
 * and sets up the toolbar, then initPlayerViews attaches the player to the views and initViews
 * wires the buttons, bars, preview seek bar and playlist. A Runnable posted on the root layout
 * every 500 ms keeps the screen in step with the player: it hides the controls after three seconds
 * without a recorded interaction and syncs the play/pause icon, title, duration, position and
 * playlist row. The locked flag decides whether showControls and hideControls act on the player
 * controls or only on the unlock icon. Orientation choices go both to the window and to
 * RotationSettings, and onStop pauses playback unless background play or suppressAutoPause says
 * otherwise.
 */
package com.renranex.images.videoplayerfo.Player;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.RecyclerView;

import com.alexvasilkov.gestures.views.GestureFrameLayout;
import com.github.rubensousa.previewseekbar.exoplayer.PreviewTimeBar;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerControlView;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renranex.images.videoplayerfo.Player.CustomUi.WrapContentLinearLayoutManager;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.model.VideoItem;
import app.media.player.core.manager.PlaybackManager;
import app.media.player.core.playback.PlaylistAdapter;
import app.media.player.core.playback.drawable.PlayPauseDrawable;
import app.media.player.core.playback.settings.RotationSettings;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppRateHelper;
import app.media.player.core.util.SizeFormatter;

import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.request.RequestOptions;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.ui.TimeBar;

import net.steamcrafted.materialiconlib.MaterialDrawableBuilder;

import net.cachapa.expandablelayout.ExpandableLayout;
import net.steamcrafted.materialiconlib.MaterialIconView;

import java.io.File;

/**
 * Video player screen with playlist, preview seek bar and brightness, volume, orientation and lock controls.
 */
public class PlayVideoActivity extends AppCompatActivity implements PreviewView.OnPreviewChangeListener {
    /**
     * Milliseconds without a recorded interaction before the update loop hides the controls. The
     * loop checks every 500 ms, so hiding happens somewhere between 3000 and 3500 ms after the
     * last touch.
     */
    private static final int CONTROLS_HIDE_DELAY = 3000;//delay for controls to fade
    private PlayerView playerView;

    /**
     * Shared playback state read by the update loop and the handlers. getPlayer() can return null,
     * which initPlayerViews, initViews and the loop check before they use it.
     */
    public PlaybackManager playbackManager = PlaybackManager.getInstance();

    /**
     * Last play-when-ready value the update loop acted on. Handlers that toggle playback preset it
     * to the new value, so the next tick sees no change and does not run the icon animation a
     * second time.
     */
    private boolean lastPlaying = false;
    /**
     * The 500 ms update loop. initViews creates and posts it on rootLayout, onPause removes it and
     * onResume posts it again.
     */
    public Runnable progressUpdater;

    // skips the automatic pause in onStop once
    public boolean suppressAutoPause = false;

    public Toolbar toolbar;
    public PlayPauseDrawable playPauseDrawable = new PlayPauseDrawable();


    public PlaylistAdapter playlistAdapter;

    //our own custom fullscreen mode
    public boolean locked = false;
    /**
     * resizeMode is a PlayerView resize mode from 0 to 4, advanced by onResizeClick and applied in
     * initPlayerViews.
     */
    public int resizeMode, initialState;
    /**
     * Measured once in onCreate from the default display.
     */
    public Point screenSize;




    //fields to track whether volume control is available or not
    public boolean volumeAvailable = false;



    //ui components

    public MaterialIconView expandIcon;

    /**
     * Panel toggled by the expand icon. Its expansion fraction turns the icon through
     * onExpansionUpdate.
     */
    private ExpandableLayout expandPanel;
    /**
     * Glide options rebuilt on each preview request in loadPreview, carrying the frame time to
     * decode.
     */
    public RequestOptions previewOptions;

    public RecyclerView playlistView;
    public FrameLayout overlayContainer;
    public ImageView previewImage;
    /**
     * Request code sent with the overlay settings screen in requestOverlayPermission.
     */
    public int overlayRequestCode = 1;

    /**
     * Compared by reference with the manager's current item. Starting with a fresh instance makes
     * the first ready tick set the title and duration.
     */
    private VideoItem lastItem = new VideoItem();

    /**
     * Wall-clock milliseconds of the last recordInteraction call. The update loop hides the
     * controls once this is more than CONTROLS_HIDE_DELAY old.
     */
    private long lastInteractionTime;
    /**
     * Starts at -999 so the first comparison in initViews sees a change and scrolls the list to
     * the current item.
     */
    private int lastPlaylistIndex = -999;

    /**
     * Records an interaction first, so the update loop does not hide the controls while the panel
     * is opening.
     */
    private void onExpandClick(View v) {
        recordInteraction();
        if (expandPanel != null) {
            expandPanel.toggle();
        }
    }

    /**
     * Turns the expand icon in step with the panel: fraction 0 gives 0°, half open gives 90° and
     * fully open gives 180°.
     */
    private void onExpansionUpdate(float fractionExpanded, int state) {
        expandIcon.setRotation(fractionExpanded * 180f);
    }

    /**
     * A tap on the control layer hides it. onRootClick shows it again.
     */
    private void onControlsClick(View v) {
        playerControls.hide();
    }



    /**
     * Must run before initViews, which reads the player state. The control view is given the
     * player even when it is null. The video view returns early in that case and keeps its default
     * resize mode.
     */
    private void initPlayerViews() {
        playerControls = (PlayerControlView) findViewById(R.id.lH);
        // From here on, every show or hide of the controller also updates the toolbar, immersive
        // mode and the side bars through onControllerVisibilityChanged.
        playerControls.addVisibilityListener(PlayVideoActivity.this::onControllerVisibilityChanged);
        playerControls.setOnClickListener(PlayVideoActivity.this::onControlsClick);

        // connect the player
        playerControls.setPlayer(playbackManager.getPlayer());

        // now the videoPlayerView
        playerView = (PlayerView) findViewById(R.id.mH);
        playerView.requestFocus();
        if (playbackManager.getPlayer() == null) return;
        playerView.setPlayer(playbackManager.getPlayer());
        playerView.setResizeMode(resizeMode);
    }

    /**
     * Maps a 0–100 bar value onto the window's 0.0–1.0 brightness override. For example, 40
     * becomes 0.4, and any value from 0 to 5 becomes 0.05. Only this window changes, not the
     * system setting.
     */
    private void setBrightness(int progress) {
        // max brightness is 100, we don't want the app to turn off the screen, especially not for
        // the brightness change
        if (progress <= 5) progress = 5;

        // The attributes are a copy, so they have to be written back with setAttributes before the
        // new brightness takes effect.
        WindowManager.LayoutParams layout = this.getWindow().getAttributes();
        layout.screenBrightness = progress / 100.0f;
        this.getWindow().setAttributes(layout);
    }
    /**
     * Keeps the toolbar, system bars and side bars in step with the controller. GONE hides them
     * and enters immersive mode. VISIBLE brings the toolbar back, restarts the hide timer and
     * leaves immersive mode. INVISIBLE matches neither branch and changes nothing.
     */
    private void onControllerVisibilityChanged(int visibility) {


        if (visibility == View.GONE) {
            // hide the toolbar separately

            toolbar.setVisibility(View.GONE);

            // enter immersive mode
            enterImmersiveMode();

            // hide volume and brightness
            if (brightnessControls != null) {
                brightnessControls.setVisibility(View.GONE);
            }
            if (volumeControls != null) {
                volumeControls.setVisibility(View.GONE);
            }
        }

        if (visibility == View.VISIBLE) {
            // show the toolbar separately
            toolbar.setVisibility(View.VISIBLE);

            recordInteraction();
            // exit immersive mode
            exitImmersiveMode();
        }
    }

    /**
     * Finds and wires the views, starts the update loop and fills the playlist. When there is no
     * player it returns right after finding the repeat icon, and every field after that stays
     * null. This is why several later methods null-check those fields.
     */
    private void initViews() {
        repeatIcon = (MaterialIconView) findViewById(R.id.i9);
        if (playbackManager.getPlayer() == null) return;

        updateRepeatIcon();
        repeatIcon.setOnClickListener(this::onRepeatClick);



        backgroundPlayIcon = (MaterialIconView) findViewById(R.id.S8);
        // onCreate has just reset this setting, so the icon starts white. Green means background
        // play is on.
        backgroundPlayIcon.setColor(RotationSettings.getInstance(this).isBackgroundPlayEnabled() ? Color.GREEN : Color.WHITE);
        backgroundPlayIcon.setOnClickListener(this::onBackgroundPlayClick);

        orientationIcon = (MaterialIconView) findViewById(R.id.V8);
        orientationIcon.setOnClickListener(this::onOrientationClick);
        // Applies the saved orientation to the window and the icon. updateOrientationIcon writes
        // the same value back to RotationSettings.
        setOrientation(RotationSettings.getInstance(this).getOrientation());

        brightnessBar = (SeekBar) findViewById(R.id.gM);
        brightnessBar.setMax(100);
        // Starts the bar at the system brightness, scaled to 0–100 by getScreenBrightness.
        brightnessBar.setProgress(getScreenBrightness());
        brightnessBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Only user drags change the window brightness. The setProgress call above fires
                // this listener with fromUser false, so the initial value is not written back.
                if (fromUser) {
                    recordInteraction();
                    setBrightness(progress);
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeBar = (SeekBar) findViewById(R.id.hM);

        // check if system volume changes are available
        if (getMaxVolume() >= -1) {
            // The bar's range equals the stream's step count, so a bar value can go straight to
            // setVolume as a stream volume.
            volumeBar.setMax(getMaxVolume());
            volumeBar.setProgress(getCurrentVolume());
        }
        volumeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (fromUser) {
                    PlayVideoActivity.this.setVolume(progress);
                    recordInteraction();
                }
            }

            @Override public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override public void onStopTrackingTouch(SeekBar seekBar) {

            }
        });

        volumeTab = (MaterialIconView) findViewById(R.id.A8);
        volumeTab.setOnClickListener(this::onVolumeTabClick);



        brightnessTab = (MaterialIconView) findViewById(R.id.P8);
        brightnessTab.setOnClickListener(this::onBrightnessTabClick);


        //bottom bar


        bottomBar = (RelativeLayout) findViewById(R.id.xw);


        // other elements
        overlayTab = (MaterialIconView) findViewById(R.id.g9);
        overlayTab.setOnClickListener(this::onOverlayClick);

        expandIcon = (MaterialIconView) findViewById(R.id.U8);
        expandIcon.setOnClickListener(this::onExpandClick);

        gestureLayout = (GestureFrameLayout) findViewById(R.id.dp);


        expandPanel = (ExpandableLayout) findViewById(R.id.Lk);
        expandPanel.setOnExpansionUpdateListener(this::onExpansionUpdate);



        // overlay layout
        brightnessControls = (RelativeLayout) findViewById(R.id.DJ);
        volumeControls = (RelativeLayout) findViewById(R.id.CJ);

        //lock
        unlockIcon = (MaterialIconView) findViewById(R.id.D8);
        unlockIcon.setOnClickListener(this::onUnlockClick);
        volumeLayout = (RelativeLayout) findViewById(R.id.ww);
        brightnessLayout = (RelativeLayout) findViewById(R.id.vw);


        overlayContainer = (FrameLayout) findViewById(R.id.nI);

        previewImage = (ImageView) findViewById(R.id.jI);


        // grab the preview bar
        previewTimeBar = (PreviewTimeBar) findViewById(R.id.oI);
        // Scrubbing counts as interaction, so the controls stay up. onScrubStart sets
        // playbackManager.seeking, and while that flag is true the update loop stops moving the
        // bar.
        previewTimeBar.addListener(new TimeBar.OnScrubListener() {
            @Override public void onScrubMove(TimeBar timeBar, long position) {
                recordInteraction();
            }

            @Override public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                // Seeks the player and moves the bar to the same position at once, so the bar does
                // not jump back before the next tick.
                playbackManager.getPlayer().seekTo(position);
                previewTimeBar.setPosition(position);
                recordInteraction();
            }

            @Override public void onScrubStart(TimeBar timeBar, long position) {
                playbackManager.seeking = true;
                recordInteraction();
            }
        });

        // Called with the scrub position to load a thumbnail of that frame into previewImage.
        previewTimeBar.setPreviewLoader(PlayVideoActivity.this::loadPreview);

        // listen for preview changes
        previewTimeBar.addOnPreviewChangeListener(this);





        // grab the lock layout
        lockLayout = (RelativeLayout) findViewById(R.id.rw);

        // grab the play pause button
        playPauseButton = (FloatingActionButton) findViewById(R.id.J8);
        playPauseButton.setImageDrawable(playPauseDrawable);

        // initViews has already returned when there is no player, so getPlayer() is non-null here.
        // The button starts with the icon that matches the current play-when-ready state.
        if (playbackManager.getPlayer().getPlayWhenReady()) {
            playPauseDrawable.showPause(true);
        } else {
            playPauseDrawable.showPlay(true);
        }
        playPauseButton.setOnClickListener(this::onPlayPauseClick);







        //resize
        resizeIcon = (MaterialIconView) findViewById(R.id.L8);
        resizeIcon.setOnClickListener(this::onResizeClick);

        // rewind
        rewindIcon = (MaterialIconView) findViewById(R.id.m9);
        rewindIcon.setOnClickListener(this::onRewindClick);

        // forward
        forwardIcon = (MaterialIconView) findViewById(R.id.k9);
        forwardIcon.setOnClickListener(this::onForwardClick);

        // previous
        previousIcon = (MaterialIconView) findViewById(R.id.j9);
        previousIcon.setOnClickListener(this::onPreviousClick);

        // next
        nextIcon = (MaterialIconView) findViewById(R.id.l9);
        nextIcon.setOnClickListener(this::onNextClick);

        // fullscreen
        fullscreenIcon = (MaterialIconView) findViewById(R.id.H8);
        fullscreenIcon.setOnClickListener(this::onFullscreenClick);

        // root layout
        rootLayout = (RelativeLayout) findViewById(R.id.qw);

        // progress updater
        progressUpdater = new Runnable() {
            @Override
            public void run() {

                // Example: last touch at t=10000 and a tick at t=13500 give 3500 > 3000, so
                // hideControls runs. It runs again on every later tick until an interaction resets
                // the time.
                long now = System.currentTimeMillis();
                long difference = now - lastInteractionTime;
                if (difference > CONTROLS_HIDE_DELAY) {
                    PlayVideoActivity.this.hideControls();
                }

                // schedule the next run
                PlayVideoActivity.this.rootLayout.postDelayed(this, 500);

                if (playbackManager.getPlayer() == null) return;

                // Acts only when getPlayWhenReady() differs from the last value seen here. The
                // play/pause and back handlers preset lastPlaying before toggling, so this tick does
                // not animate their change a second time.
                if (playbackManager.getPlayer().getPlayWhenReady() != lastPlaying) {
                    lastPlaying = playbackManager.getPlayer().getPlayWhenReady();
                    if (PlayVideoActivity.this.getSupportActionBar() != null) {
                        getSupportActionBar().setTitle(playbackManager.currentItem.getTitle());
                    }
                    if (lastPlaying) {
                        playPauseDrawable.showPause(false);
                    } else {
                        playPauseDrawable.showPlay(false);
                    }
                }

                // Once the current item changes and reaches STATE_READY, sets its title and
                // duration a single time. On other ticks it only moves the bar to the current
                // position, and skips that while a scrub is in progress.
                if (PlayVideoActivity.this.previewTimeBar != null) {
                    if (lastItem != playbackManager.currentItem && playbackManager.getPlayer().getPlaybackState() == Player.STATE_READY) {
                        if (PlayVideoActivity.this.getSupportActionBar() != null) {
                            getSupportActionBar().setTitle(playbackManager.currentItem.getTitle());
                        }
                        lastItem = playbackManager.currentItem;
                        previewTimeBar.setDuration(playbackManager.getPlayer().getDuration());
                    } else {
                        if (!playbackManager.seeking) previewTimeBar.setPosition(playbackManager.getPlayer().getCurrentPosition());
                    }
                }

                // Follows playlist index changes. It scrolls only when the new index lies inside
                // the playlist, for example not for -1, but it rebinds the rows in every case.
                if (lastPlaylistIndex != playbackManager.getCurrentIndex()) {
                    lastPlaylistIndex = playbackManager.getCurrentIndex();
                    if (lastPlaylistIndex >= 0 && lastPlaylistIndex < playbackManager.playlist.size()) playlistView.smoothScrollToPosition(lastPlaylistIndex);
                    // Rebinds the rows, so the mark follows the item that plays.
                    playlistAdapter.notifyDataSetChanged();
                }


            }
        };
        // First tick comes after 500 ms, and each run then posts the next one.
        rootLayout.postDelayed(progressUpdater, 500);

        rootLayout.setOnClickListener(this::onRootClick);

        playlistView = (RecyclerView) findViewById(R.id.wJ);
        playlistView.setLayoutManager(new WrapContentLinearLayoutManager(this, RecyclerView.VERTICAL, false));
        playlistAdapter = new PlaylistAdapter(this);
        playlistView.setAdapter(playlistAdapter);
        playlistAdapter.setItems(playbackManager.playlist);
        // Scrolls to the current item at start with the same range check as the loop. Because
        // lastPlaylistIndex is now current, the loop sees no change until the index moves.
        if (lastPlaylistIndex != playbackManager.getCurrentIndex()) {
            lastPlaylistIndex = playbackManager.getCurrentIndex();
            if (lastPlaylistIndex >= 0 && lastPlaylistIndex < playbackManager.playlist.size()) playlistView.smoothScrollToPosition(lastPlaylistIndex);
        }

        //menus
        settingsPanel = (ExpandableLayout) findViewById(R.id.Mk);
        settingsIcon = (MaterialIconView) findViewById(R.id.Q8);
        settingsIcon.setOnClickListener(this::onSettingsClick);



        // Applies the margins and side bar visibility for the starting orientation. Later changes
        // arrive through onConfigurationChanged.
        updateLayoutForOrientation(getOrientation());
    }

    /**
     * locked is cleared before showControls, so that method shows the full controls rather than
     * the unlock icon. Rotation is freed to the full sensor, and updateOrientationIcon saves that
     * value.
     */
    private void onUnlockClick(View view) {
        unlockIcon.setVisibility(View.GONE);
        locked = false;
        showControls();
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        updateOrientationIcon(getRequestedOrientation());
    }

    /**
     * Glide's frame option takes microseconds, so the millisecond position is multiplied by 1000:
     * 12500 ms asks for the frame at 12500000 µs. Integer.MIN_VALUE is Glide's
     * Target.SIZE_ORIGINAL, so the frame decodes at its own size.
     */
    private void loadPreview(long currentPosition, long max) {
        // ===================== set the preview bitmap if exists ==================

        if (previewImage != null) {
            previewOptions = new RequestOptions()
                    .frame(currentPosition * 1000);
        }
        RequestBuilder<Drawable> thumbnail = Glide.with(this)
                .load(playbackManager.currentItem.getPath())
                .override(Integer.MIN_VALUE, Integer.MIN_VALUE);

        thumbnail.apply(previewOptions)
                .into(previewImage);
    }

    /**
     * lastPlaying is set to the state after the toggle before togglePlayback runs. The update loop
     * then finds its stored value already matching and does not animate the icon again, since the
     * icon is switched here directly.
     */
    private void onPlayPauseClick(View v) {
        recordInteraction();
        if (playbackManager.getPlayer() != null) {
            lastPlaying = !playbackManager.getPlayer().getPlayWhenReady();
            playbackManager.togglePlayback();
            if (lastPlaying) {
                playPauseDrawable.showPause(true);
            } else {
                playPauseDrawable.showPlay(true);
            }
        }
    }

    /**
     * Steps through PlayerView's five resize modes: 0 fit, 1 fixed width, 2 fixed height, 3 fill
     * and 4 zoom. After 4 it wraps back to 0.
     */
    private void onResizeClick(View v) {
        recordInteraction();
        // cycle to the next resize mode
        resizeMode = ++resizeMode;

        if (resizeMode > 4) resizeMode = 0;

        playerView.setResizeMode(resizeMode);
    }

    /**
     * Steps back 10 seconds and clamps at the start. From 4000 ms the target of -6000 becomes 0.
     */
    private void onRewindClick(View v) {
        long currentPos = playbackManager.getPlayer().getCurrentPosition();
        long rewindPos = currentPos - 10000;


        // check out of bounds
        if (rewindPos < 0) {
            rewindPos = 0;
        }

        playbackManager.getPlayer().seekTo(rewindPos);
    }

    /**
     * Steps forward 10 seconds only when the target lies before the end. At 95000 ms of a 100000
     * ms item, 105000 is not less than the duration, so no seek happens.
     */
    private void onForwardClick(View v) {
        long forwardPos = playbackManager.getPlayer().getCurrentPosition() + 10000;

        // forward pos out of bounds
        if (forwardPos < playbackManager.getPlayer().getDuration()) {
            playbackManager.getPlayer().seekTo(forwardPos);
        }
    }

    /**
     * Playlist movement is left to the manager. The update loop's index check then scrolls the
     * list and rebinds the rows.
     */
    private void onPreviousClick(View v) {

        playbackManager.previous();
    }

    /**
     * Same as previous: the update loop picks up the new index on its next tick.
     */
    private void onNextClick(View v) {

        playbackManager.next();
    }

    /**
     * Enters locked mode. It hides the controls, shows the unlock icon and pins rotation to the
     * sensor variant of the current orientation, so the device can flip within it but not turn. If
     * the orientation is neither portrait nor landscape, the requested orientation stays as it
     * was. Nothing happens unless initViews got past its player check.
     */
    private void onFullscreenClick(View v) {

        if (rootLayout != null && unlockIcon != null) {
            locked = true;
            if (playerControls != null) playerControls.hide();

            unlockIcon.setVisibility(View.VISIBLE);

            int orientation = getOrientation();
            if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
            } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            }
            updateOrientationIcon(getRequestedOrientation());
        }
    }

    /**
     * OnClick handler for rootlayout that handles showing of controls when tapped
     */
    private void onRootClick(View v) {
        showControls();
    }

    /**
     * Moves to the next play mode based on the player's current state, not on the icon. The icon
     * is set directly in each branch rather than through updateRepeatIcon.
     */
    private void onRepeatClick(View v) {
        // get the current mode
        if (playbackManager.getPlayer().getShuffleModeEnabled()) {
            // currently shuffle ==>> turn to repeat all
            playbackManager.getPlayer().setShuffleModeEnabled(false);
            // The cycle is shuffle → all → one → off → shuffle, with shuffle switched off when leaving
            // it.
            playbackManager.getPlayer().setRepeatMode(Player.REPEAT_MODE_ALL);

            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);

        } else if (playbackManager.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ALL) {
            //currently repeat all ==>> turn to repeat one
            playbackManager.getPlayer().setRepeatMode(Player.REPEAT_MODE_ONE);
            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);

        } else if (playbackManager.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) {
            // currently repeat one ==>> turn repeat off
            playbackManager.getPlayer().setRepeatMode(Player.REPEAT_MODE_OFF);
            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);

        } else {
            // currently repeat off ==>> turn shuffle on
            playbackManager.getPlayer().setShuffleModeEnabled(true);
            // The repeat mode stays off while shuffle is on. updateRepeatIcon checks shuffle first,
            // so it shows SHUFFLE.
            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);
        }
    }

    /**
     * Sets the icon from the player state, checking shuffle before the repeat mode. Any mode other
     * than off or one shows REPEAT.
     */
    private void updateRepeatIcon() {
        // Without a player the icon keeps its layout default. initViews also returns before this
        // call in that case.
        if (playbackManager.getPlayer() == null) return;
        // get the current mode
        if (playbackManager.getPlayer().getShuffleModeEnabled()) {
            // shuffle
            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.SHUFFLE);

        } else if (playbackManager.getPlayer().getRepeatMode() == Player.REPEAT_MODE_OFF) {
            // repeat off

            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_OFF);

        } else if (playbackManager.getPlayer().getRepeatMode() == Player.REPEAT_MODE_ONE) {
            // repeat one
            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.REPEAT_ONCE);

        } else {
            // repeat all
            repeatIcon.setIcon(MaterialDrawableBuilder.IconValue.REPEAT);
        }
    }



    /**
     * Toggles the settings panel. Unlike the menu path, it does not enter immersive mode.
     */
    private void onSettingsClick(View v) {
        if (settingsPanel != null) settingsPanel.toggle();
    }

    /**
     * Flips the saved background play flag and recolours the icon, green for on and white for off.
     * onStop reads this flag to decide whether to pause.
     */
    private void onBackgroundPlayClick(View v) {
        RotationSettings.getInstance(this).setBackgroundPlayEnabled(!RotationSettings.getInstance(this).isBackgroundPlayEnabled());
        backgroundPlayIcon.setColor(RotationSettings.getInstance(this).isBackgroundPlayEnabled() ? Color.GREEN : Color.WHITE);
    }

    /**
     * Cycles the requested orientation: full sensor goes to sensor portrait, then sensor
     * landscape, then back to full sensor. Fixed portrait or landscape join the cycle at their
     * sensor step. Any other value is left unchanged, but it is still passed to
     * updateOrientationIcon and saved.
     */
    private void onOrientationClick(View v) {
        int orientation = getRequestedOrientation();

        if (orientation == ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT || orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
        } else if (orientation == ActivityInfo.SCREEN_ORIENTATION_SENSOR || orientation == ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
        }
        updateOrientationIcon(getRequestedOrientation());
    }

    /**
     * Only one of the volume and brightness bars is shown at a time. Both are hidden again when
     * the controller goes GONE or hideControls runs.
     */
    private void onVolumeTabClick(View v) {
        if (volumeControls != null) volumeControls.setVisibility(View.VISIBLE);
        if (brightnessControls != null) brightnessControls.setVisibility(View.GONE);

        recordInteraction();
    }

    private void onBrightnessTabClick(View v) {
        if (brightnessControls != null) brightnessControls.setVisibility(View.VISIBLE);
        if (volumeControls != null) volumeControls.setVisibility(View.GONE);

        recordInteraction();
    }

    /**
     * prompt is true, so the system settings screen opens when overlay permission is missing.
     */
    private void onOverlayClick(View v) {
        requestOverlayPermission(this, true);
    }

    /**
     * First moves the music stream one step toward the target with adjustStreamVolume, then sets
     * the exact value with setStreamVolume. Flags 0 means no system volume panel appears. For
     * example, current 5 and target 8 raise to 6, then set 8. Errors from either call are dropped,
     * so a refused change leaves the volume as it was.
     */
    public void setVolume(int volume) {
        // Get the audio streams
        AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);
        int currentVolume = getCurrentVolume();

        if (audioManager != null) {
            try {
                audioManager.adjustStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        volume >= currentVolume ? AudioManager.ADJUST_RAISE : AudioManager.ADJUST_LOWER,
                        0
                );
            } catch (Throwable e) {
                // catch error silently
            }
        }

        if (audioManager != null) {
            try {
                audioManager.setStreamVolume(
                        AudioManager.STREAM_MUSIC,
                        volume,
                        0
                );
            } catch (Throwable e) {
                // catch silently
            }
        }
    }

    /**
     * Returns the system brightness on the bar's 0–100 scale using integer division: 255 gives 100
     * and 128 gives 50. If the setting cannot be read, it returns 70.
     */
    private int getScreenBrightness() {
        int brightness = 70;
        try {
            // the setting runs from 0 to 255, the bar to 100
            brightness = Settings.System.getInt(getContentResolver(), Settings.System.SCREEN_BRIGHTNESS) * 100 / 255;
        } catch (Settings.SettingNotFoundException e) {
            e.printStackTrace();
        }

        return brightness;
    }

    /**
     * Music stream volume, or 0 when no AudioManager is available.
     */
    private int getCurrentVolume() {
        int volume;
        AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);

        // get the current volume
        if (audioManager != null) {
            volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
        } else {
            volume = 0;
        }

        return volume;
    }

    /**
     * Maximum music stream volume, raised to at least 1. Without an AudioManager it returns 1. It
     * returns -1 only when the read throws, and it records the outcome in volumeAvailable.
     */
    private int getMaxVolume() {
        int maxVolume;
        AudioManager audioManager = (AudioManager) this.getSystemService(this.AUDIO_SERVICE);

        // get the max volume
        if (audioManager != null) {
            try {
                maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
                if (maxVolume < 1) maxVolume = 1;
            } catch (Throwable throwable) {
                volumeAvailable = false;
                throwable.printStackTrace();
                return -1;
            }
        } else {
            try {
                maxVolume = 0;
                if (maxVolume < 1) maxVolume = 1;
            } catch (Throwable throwable) {
                volumeAvailable = false;
                throwable.printStackTrace();
                return -1;
            }

        }
        volumeAvailable = true;
        return maxVolume;
    }



    /**
     * Size of the default display in pixels.
     */
    private Point getScreenSize() {
        Display display = getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        return size;
    }



    @TargetApi(Build.VERSION_CODES.M)
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }


    /**
     * Returns on API 22 and below, where overlay drawing needs no runtime grant, and whenever the
     * permission is already held. The lint suppression covers canDrawOverlays, which is only
     * reached on API 23 and up. With prompt false the method only checks.
     */
    @SuppressLint("NewApi")
    public void requestOverlayPermission(Context context, boolean prompt) {
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) return;

        if (Settings.canDrawOverlays(context)) return;

        if (prompt) {
            startActivityForResult(
                    new Intent(Settings.ACTION_MANAGE_OVERLAY_PERMISSION,
                            Uri.parse("package:" + context.getPackageName())),
                    overlayRequestCode
            );
        }
    }


    /**
     * Stops the update loop while the screen is not in the foreground, so it does not keep posting
     * itself.
     */
    @Override
    public void onPause() {
        super.onPause();
        onPauseCleanup();

        // cleanup
        if (rootLayout != null) rootLayout.removeCallbacks(progressUpdater);
    }

    private void onPauseCleanup() {


    }

    /**
     * Restarts the update loop that onPause removed.
     */
    @Override
    public void onResume() {
        super.onResume();


        if (rootLayout != null) rootLayout.postDelayed(progressUpdater, 500);
    }

    /**
     * Pauses when the screen is left, unless background play is enabled or suppressAutoPause was
     * set. The flag is cleared at the end, so it covers a single stop.
     */
    @Override public void onStop() {
        super.onStop();

        if (!RotationSettings.getInstance(this).isBackgroundPlayEnabled() && !suppressAutoPause) {
            if (playbackManager.getPlayer() != null) {
                // togglePlayback runs only when getPlayWhenReady() returns true, so a repeated onStop
                // does not toggle back.
                if (playbackManager.getPlayer().getPlayWhenReady()) playbackManager.togglePlayback();
            }
        }
        suppressAutoPause = false;
    }

    /**
     * Hide the player controls, or only the unlock icon while locked
     */
    private void hideControls() {
        // only hide controls in unlocked mode
        if (!locked) {
            // The update loop calls this on every tick once the delay has passed, not just once,
            // so each step here has to be harmless to repeat.
            if (playerControls != null) playerControls.hide();

            // hide the brightness and volume bars
            if (brightnessControls != null) brightnessControls.setVisibility(View.GONE);

            if (volumeControls != null) volumeControls.setVisibility(View.GONE);
        } else {
            if (unlockIcon != null) unlockIcon.setVisibility(View.GONE);
        }
    }

    /**
     * Exit full screen mode
     */
    private void exitImmersiveMode() {
        // exit immersive mode
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        );
    }

    /**
     * Enter full screen mode
     */
    private void enterImmersiveMode() {
        // put the interface into full screen
        getWindow().getDecorView().setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                        | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE
        );
    }

    /**
     * Restarts the hide timer before showing anything. While locked, only the unlock icon returns,
     * and the update loop hides it again after the delay.
     */
    private void showControls() {
        // call for the standard controls display
        recordInteraction();

        if (!locked) {
            if (playerControls != null) playerControls.show();
        }  else {
            if (unlockIcon != null) {
                unlockIcon.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Sends the toolbar's up arrow through onBackPressed, so it gets the same interstitial and the
     * same player stop.
     */
    @Override public boolean onSupportNavigateUp() {
        onBackPressed();

        return true;
    }

    /**
     * Stops the player and finishes only after ActivityHelper's interstitial callback runs.
     * lastPlaying is preset so that a loop tick before finish does not animate the icon.
     */
    @Override public void onBackPressed() {

        ActivityHelper.showBackInterstitial(this, new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
                if (playbackManager.getPlayer() != null) {
                    lastPlaying = !playbackManager.getPlayer().getPlayWhenReady();
                    playPauseDrawable.showPause(false);
                    playbackManager.stop();
                    playPauseDrawable.showPlay(true);
                    playPauseDrawable.showPause(true);
                }
                finish();
            }
        });
    }

    /**
     * When the system delivers a configuration change to this activity instead of recreating it,
     * this reapplies the margins and side bar visibility for the new orientation.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        updateLayoutForOrientation(newConfig.orientation);
    }

    /**
     * Portrait hides the side volume and brightness layouts and sets end margins of 10 times the
     * density. Landscape uses 50 and shows those layouts. The cast binds before the multiply, so a
     * density of 2.625 gives 2 * 10 = 20 pixels.
     */
    private void updateLayoutForOrientation(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {

            if (volumeLayout != null) volumeLayout.setVisibility(View.GONE);
            if (brightnessLayout != null) brightnessLayout.setVisibility(View.GONE);

            if (toolbar != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                params.setMarginEnd((int) getDensity() * 10);
            }

            if (expandIcon != null) {
                ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) expandIcon.getLayoutParams();
                buttonParams.setMarginEnd((int) getDensity() * 10);
            }
        } else if (orientation == Configuration.ORIENTATION_LANDSCAPE) {

            if (toolbar != null) {
                ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) toolbar.getLayoutParams();
                params.setMarginEnd((int) getDensity() * 50);
            }

            if (expandIcon != null) {
                ViewGroup.MarginLayoutParams buttonParams = (ViewGroup.MarginLayoutParams) expandIcon.getLayoutParams();
                buttonParams.setMarginEnd((int) getDensity() * 50);
            }

            if (volumeLayout != null) volumeLayout.setVisibility(View.VISIBLE);
            if (brightnessLayout != null) brightnessLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The order matters. The content view must be set before any findViewById, background play is
     * reset before initViews colours its icon, and initPlayerViews runs before initViews reads the
     * player.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.U);
        initialState = 3;
        resizeMode = 0;

        screenSize = getScreenSize();

        // setup toolbar and actionbar
        toolbar = (Toolbar) findViewById(R.id.fT);
        setSupportActionBar(toolbar);

        if (getSupportActionBar() != null) {
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
            getSupportActionBar().setDisplayShowHomeEnabled(true);
        }

        // reset the background play setting for this screen, before initViews colours its icon
        RotationSettings.getInstance(this).setBackgroundPlayEnabled(false);

        initPlayerViews();
        // setup UI elements
        initViews();
    }



    /**
     * Returning true shows the inflated menu in the action bar.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        //Inflate the menu; this adds items to the action bar if it is present.
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.b, menu);
        return true;
    }

    @Override public void onDestroy() {
        super.onDestroy();

    }

    /**
     * Utility routine
     *
     * @return the screen density
     */
    private float getDensity() {
        DisplayMetrics metrics = getResources().getDisplayMetrics();
        return metrics.density;
    }

    /**
     * Returns a Configuration constant (portrait or landscape), not the ActivityInfo values that
     * setRequestedOrientation and updateOrientationIcon take.
     */
    private int getOrientation() {
        return getResources().getConfiguration().orientation;
    }

    /**
     * Used from initViews to apply the saved value to both the window and the icon.
     */
    private void setOrientation(int orientation) {
        setRequestedOrientation(orientation);
        updateOrientationIcon(orientation);
    }
    /**
     * Maps a requested orientation to an icon. Values outside the listed cases keep the current
     * icon. The value is saved to RotationSettings even when the icon is null, so every path
     * through here persists the orientation.
     */
    private void updateOrientationIcon(int orientation) {
        if (orientationIcon != null) {
            switch (orientation) {
                case ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE:
                    orientationIcon.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_LANDSCAPE);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_PORTRAIT:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT:
                    orientationIcon.setIcon(MaterialDrawableBuilder.IconValue.PHONE_ROTATE_PORTRAIT);
                    break;
                case ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR:
                case ActivityInfo.SCREEN_ORIENTATION_SENSOR:
                    orientationIcon.setIcon(MaterialDrawableBuilder.IconValue.SCREEN_ROTATION);
                    break;
                default:
            }
        }

        // update rotation setting
        RotationSettings.getInstance(this).setOrientation(orientation);
    }

    /**
     * Handles the three menu ids and always returns false after handling them.
     */
    @Override public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        if (id == R.id.x1) {
            // handle opening settings panel
            if (settingsPanel != null) {
                settingsPanel.toggle();
                enterImmersiveMode();
            }
        } else if (id == R.id.w1) {
            // show media info
            if (playbackManager.currentItem != null) showMediaInfo(playbackManager.currentItem);
        } else if (id == R.id.D1) {
            AppRateHelper.shareFile(this, playbackManager.currentItem.getPath());
        }

        return false;
    }



    @Override
    public void onStartPreview(PreviewView previewView, int progress) {

    }

    @Override
    public void onPreview(PreviewView previewView, int progress, boolean fromUser) {

    }

    @Override
    public void onStopPreview(PreviewView previewView, int progress) {

    }


    /**
     * View fields assigned in initViews. Those found after the repeat icon stay null when
     * initViews returns early because there is no player.
     */
    public FloatingActionButton playPauseButton;
    public GestureFrameLayout gestureLayout;
    private ExpandableLayout settingsPanel;
    public MaterialIconView settingsIcon;
    public MaterialIconView backgroundPlayIcon;
    public MaterialIconView repeatIcon;
    public MaterialIconView resizeIcon;
    public MaterialIconView orientationIcon;
    public MaterialIconView rewindIcon;
    public MaterialIconView forwardIcon;
    public MaterialIconView unlockIcon;

    public MaterialIconView previousIcon;
    public MaterialIconView nextIcon;

    public MaterialIconView overlayTab;
    public MaterialIconView brightnessTab;
    public MaterialIconView volumeTab;

    public RelativeLayout bottomBar;
    public RelativeLayout rootLayout;
    public MaterialIconView fullscreenIcon;



    public PlayerControlView playerControls;
    public RelativeLayout lockLayout;
    public PreviewTimeBar previewTimeBar;

    public SeekBar brightnessBar, volumeBar;
    public RelativeLayout volumeControls, brightnessControls;
    public RelativeLayout volumeLayout, brightnessLayout;

    /**
     * Fills a dialog from the item. The size comes from the file's length on disk, which
     * java.io.File reports as 0 when the file is missing. The duration is computed from the path
     * by AppRateHelper.
     */
    private void showMediaInfo(VideoItem video) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);

        LayoutInflater inflater = getLayoutInflater();
        // Inflated with no parent, because the dialog attaches the view through setView.
        View alertLayout = inflater.inflate(R.layout.t0, null);

        TextView titleTextView = (TextView) alertLayout.findViewById(R.id.qV);
        TextView sizeTextView = (TextView) alertLayout.findViewById(R.id.lV);
        TextView durationTextView = (TextView) alertLayout.findViewById(R.id.jV);
        TextView dateTextView = (TextView) alertLayout.findViewById(R.id.fV);
        TextView locationTextView = (TextView) alertLayout.findViewById(R.id.dV);
        TextView extensionTextView = (TextView) alertLayout.findViewById(R.id.hV);
        TextView resolutionTextView = (TextView) alertLayout.findViewById(R.id.bV);

        titleTextView.setText(video.getTitle());
        sizeTextView.setText(SizeFormatter.format(new File(video.getPath()).length()));
        durationTextView.setText(AppRateHelper.getDuration(video.getPath()));
        dateTextView.setText(AppRateHelper.formatDate(video.getDate()));
        locationTextView.setText(video.getLocation());
        extensionTextView.setText(video.getExtension());
        resolutionTextView.setText(video.getResolution());

        builder.setView(alertLayout);

        AlertDialog dialog = builder.create();
        dialog.show();
    }


    /**
     * Resets the timer that the update loop compares against CONTROLS_HIDE_DELAY.
     */
    private void recordInteraction() {
        lastInteractionTime = System.currentTimeMillis();
    }
}
