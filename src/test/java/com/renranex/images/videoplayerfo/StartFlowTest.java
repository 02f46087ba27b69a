/*
 * Tests how the app starts and its first screens. The splash picks LetsgoActivity, NextActivity or
 * MainActivity by stored launch mode, and the rate, continue and back actions of the first screens
 * are exercised. MainActivity is checked for its video folder grid and search dialog, and for home
 * tiles whose presence depends on stored flags. Values written to notice_prefs before a screen
 * starts choose its branch, and video rows are added to a served MediaStore before MainActivity
 * loads them.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.Gson;
import com.renranex.images.videoplayerfo.Activity.AllVideo_Download_Screen;
import com.renranex.images.videoplayerfo.Activity.Download.DownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Gallery.ImageGallery_Screen;
import com.renranex.images.videoplayerfo.Activity.LetsgoActivity;
import com.renranex.images.videoplayerfo.Activity.MainActivity;
import com.renranex.images.videoplayerfo.Activity.NextActivity;
import com.renranex.images.videoplayerfo.Activity.SplashActivity;
import com.renranex.images.videoplayerfo.Activity.Video.VideoListActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.UserNameActivity;
import com.renranex.images.videoplayerfo.VPN.N_Screen;

import app.media.player.core.model.VideoItem;
import app.media.player.core.util.AppRateHelper;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

public class StartFlowTest extends AppTest {

    /**
     * Writes launch_mode only when one is given, so null tests the default; after 2 seconds of
     * looper time the splash must be finishing and must have started one activity, whose class is
     * loaded by name so it can be compared with a class literal.
     */
    private static Class<?> firstScreen(Integer launchMode) {
        if (launchMode != null) {
            prefs("notice_prefs", "launch_mode", launchMode);
        }
        SplashActivity splash = start(SplashActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        assertTrue(splash.isFinishing());
        try {
            return Class.forName(shadowOf(splash).getNextStartedActivity().getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            // A class that cannot be loaded becomes a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void splashOpensTheFirstScreenOfTheLaunchMode() {
        // The default mode leads to LetsgoActivity, mode 2 to NextActivity and mode 3 to
        // MainActivity.
        assertEquals(LetsgoActivity.class, firstScreen(null));
        assertEquals(NextActivity.class, firstScreen(2));
        assertEquals(MainActivity.class, firstScreen(3));
    }

    @Test
    public void letsgoRatesAndGoesOn() {
        LetsgoActivity letsgo = start(LetsgoActivity.class);
        // Declined, the dialog closes; accepted, it must open the store page for this package.
        click(letsgo, R.id.tK);
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(latestDialog().isShowing());
        click(letsgo, R.id.rK);
        press(DialogInterface.BUTTON_POSITIVE);
        assertEquals(Uri.parse("market://details?id=" + app().getPackageName()), shadowOf(letsgo).getNextStartedActivity().getData());

        // By default this click opens NextActivity; once next_screen is false, the same click
        // opens MainActivity.
        click(letsgo, R.id.Iu);
        opened(letsgo, NextActivity.class);
        prefs("notice_prefs", "next_screen", false);
        click(letsgo, R.id.Iu);
        opened(letsgo, MainActivity.class);
    }

    @Test
    public void nextOpensTheStorePageOrTheWebPage() {
        NextActivity next = start(NextActivity.class);
        click(next, R.id.tK);
        assertEquals("market", shadowOf(next).getNextStartedActivity().getData().getScheme());

        // From here every started intent must resolve to a registered activity; only the web URL
        // is given one, and the click is expected to start that web intent.
        shadowOf(app()).checkActivities(true);
        Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + app().getPackageName()));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new android.content.pm.ActivityInfo();
        browser.activityInfo.packageName = "browser";
        browser.activityInfo.name = "Browser";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(web, browser);
        click(next, R.id.rK);
        assertEquals(web.getData(), shadowOf(next).getNextStartedActivity().getData());

        click(next, R.id.Pu);
        opened(next, MainActivity.class);
    }

    @Test
    public void backOnTheFirstScreenAsksOrWantsASecondTap() {
        // The static launchMode is set before the screen starts; with the default exit_dialog,
        // back shows a dialog whose negative button keeps the screen and whose positive button
        // finishes it.
        SplashActivity.launchMode = 1;
        LetsgoActivity letsgo = start(LetsgoActivity.class);
        letsgo.onBackPressed();
        press(DialogInterface.BUTTON_NEGATIVE);
        assertFalse(letsgo.isFinishing());
        letsgo.onBackPressed();
        press(DialogInterface.BUTTON_POSITIVE);
        assertTrue(letsgo.isFinishing());

        // With exit_dialog false, the first back only shows a toast and the second back finishes
        // the screen.
        prefs("notice_prefs", "exit_dialog", false);
        LetsgoActivity again = start(LetsgoActivity.class);
        again.onBackPressed();
        assertEquals("Please tap again!", ShadowToast.getTextOfLatestToast());
        assertFalse(again.isFinishing());
        again.onBackPressed();
        assertTrue(again.isFinishing());

        // NextActivity finishes on the first back, without any prompt.
        NextActivity next = start(NextActivity.class);
        next.onBackPressed();
        assertTrue(next.isFinishing());
    }

    /**
     * Adds a video row with a fixed resolution of 640x360; date_added sets the order of videos
     * inside a folder, newest first.
     */
    private static void addVideo(String path, String title, long date) {
        AppTest.MediaStoreProvider.add(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_data", path, "title", title,
                "date_added", date, "resolution", "640x360");
    }

    /**
     * Three videos fall into two folders, DCIM/Camera with two and Movies with one, so the grid
     * settles at 2 items; the wait is needed because the items can appear after start returns.
     */
    private static MainActivity mainWithVideos() {
        serveMediaStore();
        addVideo("/sdcard/DCIM/Camera/birthday.mp4", "birthday", 300L);
        addVideo("/sdcard/Movies/trip.mp4", "trip", 200L);
        addVideo("/sdcard/DCIM/Camera/beach.mp4", "beach", 100L);
        MainActivity main = start(MainActivity.class);
        RecyclerView grid = main.findViewById(R.id.cL);
        idleUntil(() -> grid.getAdapter().getItemCount() == 2);
        return main;
    }

    @Test
    public void mainShowsTheVideoFoldersAndOpensOne() {
        MainActivity main = mainWithVideos();
        // This view stays hidden while there are folders and must become visible when the store
        // has no videos, as checked at the end of the test.
        assertEquals(View.GONE, main.findViewById(R.id.RU).getVisibility());
        assertEquals("Camera", main.videoList.get(0).getName());
        // birthday has the largest date_added, 300, so it comes first; its location is the parent
        // path with no trailing slash, and its extension is the part of the name after the dot.
        VideoItem birthday = main.videoList.get(0).getVideos().get(0);
        assertEquals("/sdcard/DCIM/Camera", birthday.getLocation());
        assertEquals("mp4", birthday.getExtension());
        assertEquals("640x360", birthday.getResolution());

        clickItem(main.findViewById(R.id.cL), 0);
        Intent list = opened(main, VideoListActivity.class);
        assertEquals("Camera", list.getStringExtra(AppRateHelper.EXTRA_TITLE));
        // The folder's videos travel as JSON in an extra; decoded, they keep the newest-first
        // order, so beach, at 100, is at index 1.
        VideoItem[] videos = new Gson().fromJson(list.getStringExtra(AppRateHelper.EXTRA_VIDEO_LIST), VideoItem[].class);
        assertEquals("beach", videos[1].getTitle());

        // Serving the store again and adding no rows must leave the next MainActivity with no
        // folders.
        serveMediaStore();
        MainActivity empty = start(MainActivity.class);
        idleUntil(() -> empty.findViewById(R.id.RU).getVisibility() == View.VISIBLE);
    }

    @Test
    public void allVideosDialogFiltersTheFolders() {
        MainActivity main = mainWithVideos();
        click(main, R.id.Hx);
        RecyclerView found = main.dialog.findViewById(R.id.dL);
        EditText search = main.dialog.findViewById(R.id.ck);
        // mov matches only Movies and one more z matches nothing; a further z keeps the checked
        // view visible, and clearing the text brings both folders and the list back.
        search.append("mov");
        idleUntil(() -> found.getAdapter().getItemCount() == 1);
        search.append("z");
        idleUntil(() -> found.getAdapter().getItemCount() == 0);
        search.append("z");
        assertEquals(View.VISIBLE, main.dialog.findViewById(R.id.Dx).getVisibility());
        search.setText("");
        idleUntil(() -> found.getAdapter().getItemCount() == 2);
        assertEquals(View.VISIBLE, found.getVisibility());

        // Closing the dialog must also set main.dialog to null, not only dismiss it.
        main.dialog.findViewById(R.id.wu).performClick();
        assertNull(main.dialog);
        click(main, R.id.Hx);
        android.app.Dialog dialog = main.dialog;
        // The back key must dismiss the dialog; only isShowing is checked here.
        dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertFalse(dialog.isShowing());

        click(main, R.id.Hx);
        // Picking the second result must open Movies and clear main.dialog.
        clickItem(main.dialog.findViewById(R.id.dL), 1);
        assertEquals("Movies", opened(main, VideoListActivity.class).getStringExtra(AppRateHelper.EXTRA_TITLE));
        assertNull(main.dialog);
    }

    @Test
    public void homeTilesOpenTheirScreens() {
        MainActivity main = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        View tile = main.findViewById(R.id.Kx);
        // Pressing scales the tile to 0.95, and releasing restores 1 and opens the hub, so the
        // release acts as the click.
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 1, 1, 0));
        idle();
        assertEquals(0.95f, tile.getScaleX(), 0.001f);
        tile.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 1, 1, 0));
        idle();
        assertEquals(1f, tile.getScaleX(), 0.001f);
        opened(main, AllVideo_Download_Screen.class);
        click(main, R.id.sx);
        opened(main, ImageGallery_Screen.class);
        click(main, R.id.yx);
        opened(main, DownloadActivity.class);
        assertEquals(View.VISIBLE, main.findViewById(R.id.Mx).getVisibility());
        click(main, R.id.Mx);
        opened(main, UserNameActivity.class);
        assertEquals(View.GONE, main.findViewById(R.id.tK).getVisibility());
        click(main, R.id.Nt);
        // The intent MainActivity started is used to start N_Screen, whose back view must finish
        // it.
        N_Screen vpn = start(N_Screen.class, opened(main, N_Screen.class));
        click(vpn, R.id.back);
        assertTrue(vpn.isFinishing());

        // With vpn and video_call both false, the tiles that opened N_Screen and UserNameActivity
        // are gone, and tK, hidden before, is shown.
        prefs("notice_prefs", "vpn", false);
        prefs("notice_prefs", "video_call", false);
        MainActivity plain = start(MainActivity.class);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertEquals(View.GONE, plain.findViewById(R.id.Nt).getVisibility());
        assertEquals(View.VISIBLE, plain.findViewById(R.id.tK).getVisibility());
        assertEquals(View.GONE, plain.findViewById(R.id.Mx).getVisibility());
    }
}
