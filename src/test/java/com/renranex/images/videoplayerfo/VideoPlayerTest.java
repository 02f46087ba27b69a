/*
 * Robolectric tests drive the folder list, video list and player screens against a fake
 * MediaStore. The store holds two copies of a bundled clip in a Camera folder and one row for a
 * file under /sdcard/Movies. Setup hands the screens the binder of a VideoService built here, so
 * the shared PlaybackManager singleton has a service to work with. The manager, its service field
 * and the static foldersChanged flag live on from test to test, so setup clears them and teardown
 * releases the player. Helpers open a video list and wait for the player, or go on to the player
 * screen and wait until it is ready.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.AudioManager;
import android.os.Looper;
import android.os.SystemClock;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.ui.PlayerView;
import com.google.gson.Gson;
import com.renranex.images.videoplayerfo.Activity.Video.VideoFolderListActivity;
import com.renranex.images.videoplayerfo.Activity.Video.VideoListActivity;
import com.renranex.images.videoplayerfo.Player.PlayVideoActivity;
import com.renranex.images.videoplayerfo.Player.videoService.VideoService;

import app.media.player.core.manager.PlaybackManager;
import app.media.player.core.model.VideoItem;
import app.media.player.core.playback.settings.RotationSettings;
import app.media.player.core.util.AppRateHelper;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowBitmapFactory;
import org.robolectric.shadows.ShadowMediaMetadataRetriever;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.Arrays;
import java.util.List;

public class VideoPlayerTest extends AppTest {
    /**
     * One singleton serves every test, so state left on it by one test reaches the next unless
     * setup and teardown reset it.
     */
    private final PlaybackManager manager = PlaybackManager.getInstance();
    private File folder;
    private VideoService service;

    @Before
    public void device() throws Exception {
        serveMediaStore();
        folder = new File(app().getExternalFilesDir(null), "Camera");
        folder.mkdirs();
        // Both Camera rows point at real copies of the clip, so the player can load them; their
        // date_added of 100 is what the info dialog is later expected to format.
        for (String name : new String[]{"sunrise.mp4", "sunset.mp4"}) {
            File file = new File(folder, name);
            try (InputStream clip = getClass().getResourceAsStream("/clip.mp4")) {
                // REPLACE_EXISTING lets setup run again over files left by an earlier test in the
                // same folder.
                Files.copy(clip, file.toPath(), StandardCopyOption.REPLACE_EXISTING);
            }
            MediaStoreProvider.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", file.getPath(),
                    "title", name.replace(".mp4", ""), "date_added", 100L, "resolution", "32x18");
        }
        // This third row's path is never written to disk; it only gives the store a second folder,
        // Movies, so two folders exist: Camera with 2 videos and Movies with 1.
        MediaStoreProvider.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/Movies/film.mp4",
                "title", "film", "date_added", 50L, "resolution", "32x18");
        // The host binds VideoService for the screens that ask for it.
        service = Robolectric.buildService(VideoService.class).create().get();
        // Any bindService for the VideoService component now connects to this one instance, so
        // assertions can read its foreground notification through shadowOf(service).
        shadowOf(app()).setComponentNameAndServiceForBindService(new ComponentName(app(), VideoService.class), service.onBind(null));
        // Cleared because the manager outlives the previous test, which may have left its service
        // set.
        manager.service = null;
        AppRateHelper.foldersChanged = false;
    }

    @After
    public void releasePlayer() {
        // Releasing here makes the next test's wait for a non-null player meaningful instead of
        // passing on a leftover one.
        manager.release();
    }

    @Test
    public void folderListShowsSearchesAndReloadsFolders() {
        ActivityController<VideoFolderListActivity> controller = Robolectric.buildActivity(VideoFolderListActivity.class).setup();
        VideoFolderListActivity folders = controller.get();
        RecyclerView grid = folders.findViewById(R.id.cL);
        assertEquals(2, grid.getAdapter().getItemCount());
        clickItem(grid, 0);
        Intent list = opened(folders, VideoListActivity.class);
        assertEquals("Camera", list.getStringExtra(AppRateHelper.EXTRA_TITLE));
        // The Camera entry carries its videos as a JSON array in the intent, so its length of 2
        // matches sunrise and sunset.
        assertEquals(2, new Gson().fromJson(list.getStringExtra(AppRateHelper.EXTRA_VIDEO_LIST), VideoItem[].class).length);

        click(folders, R.id.ay);
        EditText search = folders.searchDialog.findViewById(R.id.ck);
        RecyclerView found = folders.searchDialog.findViewById(R.id.dL);
        search.append("mo");
        // Of the folders Camera and Movies, only Movies is expected to match, as the title checked
        // after the tap confirms.
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        clickItem(found, 0);
        assertEquals("Movies", opened(folders, VideoListActivity.class).getStringExtra(AppRateHelper.EXTRA_TITLE));

        // Rows keep insertion order, so index 2 is the Movies film row; removing it leaves only
        // the Camera folder.
        MediaStoreProvider.rows.get(MediaStore.Video.Media.EXTERNAL_CONTENT_URI.getPath()).remove(2);
        // A resume reloads the folders only when this static flag is set, and the reload clears it
        // again, as the next asserts check.
        AppRateHelper.foldersChanged = true;
        controller.pause().resume();
        assertEquals(1, grid.getAdapter().getItemCount());
        assertFalse(AppRateHelper.foldersChanged);

        MediaStoreProvider.rows.clear();
        AppRateHelper.foldersChanged = true;
        controller.pause().resume();
        // A screen built while the store is empty checks the empty state on a first load, not only
        // after a reload.
        ActivityController<VideoFolderListActivity> empty = Robolectric.buildActivity(VideoFolderListActivity.class).setup();
        assertEquals(View.VISIBLE, empty.get().findViewById(R.id.RU).getVisibility());
        // This row has no date_added or resolution columns, so the reload is exercised with those
        // columns absent.
        MediaStoreProvider.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", "/sdcard/Movies/film.mp4", "title", "film");
        // Both screens must recover from the empty state: the one that once had folders and the
        // one that started empty.
        for (ActivityController<VideoFolderListActivity> screen : Arrays.asList(controller, empty)) {
            AppRateHelper.foldersChanged = true;
            screen.pause().resume();
            assertEquals(View.GONE, screen.get().findViewById(R.id.RU).getVisibility());
            RecyclerView refreshed = screen.get().findViewById(R.id.cL);
            assertEquals(View.VISIBLE, refreshed.getVisibility());
            assertEquals(1, refreshed.getAdapter().getItemCount());
        }
    }

    private VideoListActivity videoList(String title) {
        // Folder 0 has to be Camera for the tests that follow, which expect two videos named
        // sunrise and sunset.
        List<VideoItem> videos = AppRateHelper.getVideoFolders(app()).get(0).getVideos();
        VideoListActivity list = start(VideoListActivity.class, new Intent(app(), VideoListActivity.class)
                .putExtra(AppRateHelper.EXTRA_TITLE, title)
                .putExtra(AppRateHelper.EXTRA_VIDEO_LIST, new Gson().toJson(videos)));
        // The player is created only once the screen has reached the bound service, so callers
        // wait here before clicking anything.
        idleUntil(() -> manager.getPlayer() != null);
        return list;
    }

    @Test
    public void videoListSearchesAndPlaysTheTappedVideo() {
        VideoListActivity list = videoList("Camera");
        assertEquals("Camera", ((TextView) list.findViewById(R.id.MU)).getText().toString());
        RecyclerView grid = list.findViewById(R.id.eL);
        assertEquals(2, grid.getAdapter().getItemCount());

        click(list, R.id.Hx);
        EditText search = list.listDialog.findViewById(R.id.ck);
        RecyclerView found = list.listDialog.findViewById(R.id.dL);
        search.append("sets");
        // No title contains "sets", so the list empties; "set" then matches sunset but not
        // sunrise, leaving one hit.
        idleUntil(() -> found.getAdapter().getItemCount() == 0);
        search.setText("set");
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        // With no service on the manager, a tap must start no player screen.
        manager.service = null;
        clickItem(grid, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        manager.service = service;
        AudioManager audio = app().getSystemService(AudioManager.class);
        // During a call, a tap from the search results must start nothing as well; normal mode is
        // restored before the tap that is expected to work.
        audio.setMode(AudioManager.MODE_IN_CALL);
        clickItem(found, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        audio.setMode(AudioManager.MODE_NORMAL);
        clickItem(grid, 1);
        opened(list, PlayVideoActivity.class);
        assertEquals("sunset", manager.getCurrentItem().getTitle());
        assertEquals(1, manager.getCurrentIndex());
        // Row 1 is sunset, so the manager's index is 1, playback is set to start, and the service
        // has gone to the foreground with a notification.
        assertTrue(manager.getPlayer().getPlayWhenReady());
        assertNotNull(shadowOf(service).getLastForegroundNotification());

        // An empty title makes the screen show "Video" and list all 3 videos in the store, even
        // though the intent carries only Camera's 2.
        VideoListActivity all = videoList("");
        assertEquals("Video", ((TextView) all.findViewById(R.id.MU)).getText().toString());
        assertEquals(3, all.videoList.size());

        // With the service unbindable and the manager holding none, a full create-to-destroy cycle
        // must leave no task on the main looper once a second has passed.
        shadowOf(app()).declareComponentUnbindable(new ComponentName(app(), VideoService.class));
        manager.service = null;
        Robolectric.buildActivity(VideoListActivity.class, all.getIntent()).setup().pause().stop().destroy();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(Duration.ZERO, shadowOf(Looper.getMainLooper()).getNextScheduledTaskTime());
    }

    @Test
    public void longPressDeletesTheVideo() {
        VideoListActivity list = videoList("Camera");
        RecyclerView grid = list.findViewById(R.id.eL);
        layout(grid);
        // The first video's file is kept so the test can later check that deleting it from the
        // store also removed it from disk.
        File first = new File(list.videoList.get(0).getPath());
        String second = list.videoList.get(1).getTitle();
        click(list, R.id.Hx);
        ((EditText) list.listDialog.findViewById(R.id.ck)).append(list.videoList.get(0).getTitle());
        RecyclerView found = list.listDialog.findViewById(R.id.dL);
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        // The first pass deletes from the search results, the second from the main grid, so both
        // delete paths are covered.
        for (RecyclerView from : new RecyclerView[]{found, grid}) {
            layout(from);
            from.findViewHolderForAdapterPosition(0).itemView.performLongClick();
            idle();
            press(DialogInterface.BUTTON_POSITIVE);
            if (from == found) {
                list.listDialog.findViewById(R.id.wu).performClick();
                layout(grid);
                // After the search deletion, the main grid's first row must already show the other
                // video, proving that the grid dropped the deleted item too.
                assertEquals(second, ((TextView) grid.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
            }
        }
        assertFalse(first.exists());
        assertEquals(0, grid.getAdapter().getItemCount());
        assertEquals(View.VISIBLE, list.findViewById(R.id.RU).getVisibility());
        // With both Camera videos gone, only the Movies folder is left, and the flag tells the
        // folder list to reload on its next resume.
        assertEquals(1, AppRateHelper.getVideoFolders(app()).size());
        assertTrue(AppRateHelper.foldersChanged);
    }

    private PlayVideoActivity player() {
        VideoListActivity list = videoList("Camera");
        // Row 0 is sunrise; the player screen is started from the exact intent the list fired.
        clickItem(list.findViewById(R.id.eL), 0);
        PlayVideoActivity player = start(PlayVideoActivity.class, opened(list, PlayVideoActivity.class));
        // Tests wait for the ready state so that seeks and button clicks act on a loaded clip.
        idleUntil(() -> manager.getPlayer().getPlaybackState() == Player.STATE_READY);
        return player;
    }

    /** Whether the play/pause button draws its two pause bars rather than the play triangle. */
    private static boolean showsPause(PlayVideoActivity player) {
        Canvas canvas = new Canvas();
        ((ImageView) player.findViewById(R.id.J8)).getDrawable().draw(canvas);
        // A fresh canvas records only this drawable, so exactly two rectangle draws mean the pause
        // bars were drawn.
        return shadowOf(canvas).getRectPaintHistoryCount() == 2;
    }

    /** The playlist row drawn as the one that plays, once the list is laid out. */
    private static int markedRow(RecyclerView playlist) {
        // Layout must run first, or findViewHolderForAdapterPosition gives null for rows not yet
        // bound; -1 comes back when no row is yellow.
        layout(playlist);
        for (int row = 0; row < playlist.getAdapter().getItemCount(); row++) {
            TextView title = playlist.findViewHolderForAdapterPosition(row).itemView.findViewById(android.R.id.text1);
            if (title.getCurrentTextColor() == Color.YELLOW) {
                return row;
            }
        }
        return -1;
    }

    @Test
    public void playerControlsWork() {
        PlayVideoActivity player = player();
        Player exo = manager.getPlayer();
        click(player, R.id.J8);
        assertFalse(exo.getPlayWhenReady());
        assertFalse(showsPause(player));
        click(player, R.id.J8);
        assertTrue(exo.getPlayWhenReady());
        assertTrue(showsPause(player));

        exo.seekTo(12000);
        click(player, R.id.m9);
        // From 12000 ms, one click is expected to land at 2000 ms and the next back at 12000 ms, a
        // 10000 ms step each way within 500 ms.
        assertEquals(2000, exo.getCurrentPosition(), 500);
        click(player, R.id.k9);
        assertEquals(12000, exo.getCurrentPosition(), 500);
        click(player, R.id.l9);
        idleUntil(() -> "sunset".equals(manager.getCurrentItem().getTitle()));
        click(player, R.id.j9);
        idleUntil(() -> manager.getCurrentIndex() == 0);

        // Four clicks walk through the player's modes and back: shuffle with repeat off (0), then
        // repeat all (2), then repeat one (1), then off (0) with shuffle off.
        int[] repeat = new int[4];
        boolean[] shuffle = new boolean[4];
        for (int i = 0; i < 4; i++) {
            click(player, R.id.i9);
            repeat[i] = exo.getRepeatMode();
            shuffle[i] = exo.getShuffleModeEnabled();
        }
        assertEquals("[0, 2, 1, 0]", Arrays.toString(repeat));
        assertEquals("[true, false, false, false]", Arrays.toString(shuffle));

        PlayerView video = player.findViewById(R.id.mH);
        // Starting from mode 0, five clicks step the PlayerView's resize mode through 1, 2, 3 and
        // 4 and wrap back to 0.
        for (int mode : new int[]{1, 2, 3, 4, 0}) {
            click(player, R.id.L8);
            assertEquals(mode, video.getResizeMode());
        }

        for (int orientation : new int[]{ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT,
                ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR}) {
            click(player, R.id.V8);
            assertEquals(orientation, player.getRequestedOrientation());
            assertEquals(orientation, RotationSettings.getInstance(app()).getOrientation());
        }

        click(player, R.id.H8);
        assertTrue(player.locked);
        assertFalse(player.playerControls.isVisible());
        assertEquals(View.VISIBLE, player.unlockIcon.getVisibility());
        // Locking hides the controls, shows the unlock icon and pins the screen to sensor
        // portrait.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT, player.getRequestedOrientation());
        click(player, R.id.D8);
        assertFalse(player.locked);
        assertTrue(player.playerControls.isVisible());
        // Unlocking restores the orientation saved before the lock, which is FULL_SENSOR from the
        // rotation loop.
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR, player.getRequestedOrientation());

        click(player, R.id.P8);
        assertEquals(View.VISIBLE, player.brightnessControls.getVisibility());
        SeekBar brightness = player.findViewById(R.id.gM);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 40, true);
        // Progress maps to brightness as progress / 100, so 40 gives 0.40.
        assertEquals(0.40f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        shadowOf(brightness).getOnSeekBarChangeListener().onProgressChanged(brightness, 2, true);
        // Progress 2 would give 0.02 but is expected to come out at 0.05, a floor on brightness.
        assertEquals(0.05f, player.getWindow().getAttributes().screenBrightness, 0.001f);
        click(player, R.id.A8);
        assertEquals(View.GONE, player.brightnessControls.getVisibility());
        SeekBar volume = player.findViewById(R.id.hM);
        shadowOf(volume).getOnSeekBarChangeListener().onProgressChanged(volume, 3, true);
        // Volume progress is applied unscaled as the STREAM_MUSIC index, so 3 gives 3.
        assertEquals(3, ((AudioManager) app().getSystemService(AudioManager.class)).getStreamVolume(AudioManager.STREAM_MUSIC));

        click(player, R.id.g9);
        // The click is expected to open the system screen for granting the draw-over-other-apps
        // permission.
        assertEquals(Settings.ACTION_MANAGE_OVERLAY_PERMISSION, shadowOf(player).getNextStartedActivity().getAction());

        RecyclerView playlist = player.findViewById(R.id.wJ);
        clickItem(playlist, 1);
        idleUntil(() -> manager.getCurrentIndex() == 1);
        // Idling a second lets delayed work run before the playlist's marked row is read.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertEquals(1, markedRow(playlist));
        click(player, R.id.j9);
        idleUntil(() -> manager.getCurrentIndex() == 0);
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        // Stepping back from row 1 must move the yellow mark back to row 0.
        assertEquals(0, markedRow(playlist));

        player.onBackPressed();
        // exo was captured before, so its idle state shows that leaving the screen stopped the
        // player that had been playing.
        assertEquals(Player.STATE_IDLE, exo.getPlaybackState());
        assertTrue(player.isFinishing());
    }

    @Test
    public void backgroundPlaySettingsAndMenu() {
        PlayVideoActivity player = player();
        // A duration of 25000 ms for the current file is what the info dialog is expected to show
        // as "00:25".
        ShadowMediaMetadataRetriever.addMetadata(manager.getCurrentItem().getPath(), android.media.MediaMetadataRetriever.METADATA_KEY_DURATION, "25000");
        click(player, R.id.S8);
        assertTrue(RotationSettings.getInstance(app()).isBackgroundPlayEnabled());
        player.onStop();
        // With background play on, stopping the screen keeps playback going; once a second click
        // turns it off, the next stop pauses it.
        assertTrue(manager.getPlayer().getPlayWhenReady());
        click(player, R.id.S8);
        player.onStop();
        assertFalse(manager.getPlayer().getPlayWhenReady());

        View settings = player.findViewById(R.id.Mk);
        click(player, R.id.Q8);
        assertEquals(View.VISIBLE, settings.getVisibility());
        shadowOf(player).clickMenuItem(R.id.x1);
        assertEquals(View.GONE, settings.getVisibility());
        click(player, R.id.U8);
        assertEquals(View.VISIBLE, player.findViewById(R.id.Lk).getVisibility());
        // The expand icon is expected to be turned 180 degrees while its section is shown.
        assertEquals(180f, player.expandIcon.getRotation(), 0.01f);

        shadowOf(player).clickMenuItem(R.id.w1);
        View info = shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getView();
        assertEquals("sunrise", ((TextView) info.findViewById(R.id.qV)).getText().toString());
        assertEquals("00:25", ((TextView) info.findViewById(R.id.jV)).getText().toString());
        // The same 100 used as date_added in setup, passed through the app's own formatter, so the
        // check does not depend on locale or time zone.
        assertEquals(AppRateHelper.formatDate(100), ((TextView) info.findViewById(R.id.fV)).getText().toString());
        // The type shown is the extension of sunrise.mp4.
        assertEquals("mp4", ((TextView) info.findViewById(R.id.hV)).getText().toString());

        shadowOf(player).clickMenuItem(R.id.D1);
        // Sharing goes through a chooser, so the real intent sits in EXTRA_INTENT; its stream must
        // be a content URI, since a file URI sent to another app throws FileUriExposedException on
        // API 24 and later.
        Intent share = shadowOf(player).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("content", ((android.net.Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
    }

    @Test
    public void scrubbingPreviewsAndSeeks() {
        PlayVideoActivity player = player();
        // The clip is no picture, and each file opened is the clip, with a frame at each millisecond.
        ShadowBitmapFactory.setAllowInvalidImageData(false);
        String clip = manager.getCurrentItem().getPath();
        DataSource.setFileDescriptorTransform((fd, offset) -> clip);
        Bitmap frame = Bitmap.createBitmap(32, 18, Bitmap.Config.ARGB_8888);
        // addFrame takes microseconds, so millis * 1000 registers a frame for every millisecond
        // from 0 to 30 s.
        for (long millis = 0; millis <= 30000; millis++) {
            ShadowMediaMetadataRetriever.addFrame(clip, millis * 1000, frame);
        }
        View bar = player.findViewById(R.id.oI);
        // After a second of idle the controls are expected to have hidden themselves, so the tap
        // that follows is what brings them back.
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(player.playerControls.isVisible());
        click(player, R.id.qw);
        assertTrue(player.playerControls.isVisible());
        float y = bar.getHeight() / 2f;
        long now = SystemClock.uptimeMillis();
        // The drag starts mid-bar and moves to 80% of its width; seeking must be on during the
        // drag, and a preview picture must load before release.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, bar.getWidth() / 2f, y, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_MOVE, bar.getWidth() * 0.8f, y, 0));
        assertTrue(manager.seeking);
        idleUntil(() -> player.previewImage.getDrawable() != null);
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 20, MotionEvent.ACTION_UP, bar.getWidth() * 0.8f, y, 0));
        idleUntil(() -> !manager.seeking);
        // After release, seeking ends and the player is expected to sit within 2000 ms of 20000
        // ms.
        assertEquals(20000, manager.getPlayer().getCurrentPosition(), 2000);
    }
}
