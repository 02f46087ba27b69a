/*
 * Checks the download hub and the screens it leads to. The hub's buttons and typed links each open
 * a platform screen, and its tab pager swaps tab icons and opens the tapped platform. The platform
 * screens fetch a page from a local server and queue a DownloadManager request for the media that
 * page names. The status saver lists files from two status folders and copies the one tapped.
 * Results are read from Robolectric shadows: started intents, toasts and queued download requests.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentPagerAdapter;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.tabs.TabLayout;
import com.renranex.images.videoplayerfo.Activity.AllVideo_Download_Screen;
import com.renranex.images.videoplayerfo.Activity.Download.DownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Download.ImageAndVideoListingActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.FacebookDownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Gallery.ImageGallery_Screen;
import com.renranex.images.videoplayerfo.Activity.Instagram.InstaActivity;
import com.renranex.images.videoplayerfo.Activity.ShareChat.ShareChatDownLoadActivity;
import com.renranex.images.videoplayerfo.Activity.TikTok.TikTokActivity;
import com.renranex.images.videoplayerfo.Activity.Twitter.TwitterActivity;
import com.renranex.images.videoplayerfo.Activity.Video.VideoFolderListActivity;
import com.renranex.images.videoplayerfo.Activity.VideoCall.UserNameActivity;
import com.renranex.images.videoplayerfo.Activity.Whatsapp.WAstatusActivity;
import com.renranex.images.videoplayerfo.VPN.N_Screen;

import app.media.player.core.util.CommonUtils;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Map;

public class SocialTest extends AppTest {

    @Test
    public void hubOpensEachScreenAndRoutesLinks() {
        AllVideo_Download_Screen hub = start(AllVideo_Download_Screen.class);
        // Pairs of button id and the screen that button must open; two ids both lead to
        // DownloadActivity, and the ids are boxed as Integer, which is why the cast below works.
        Object[][] buttons = {{R.id.Hu, InstaActivity.class}, {R.id.zu, FacebookDownloadActivity.class}, {R.id.ev, WAstatusActivity.class},
                {R.id.Zu, TwitterActivity.class}, {R.id.Yu, TikTokActivity.class}, {R.id.Wu, ShareChatDownLoadActivity.class},
                {R.id.a9, DownloadActivity.class}, {R.id.tu, DownloadActivity.class}, {R.id.dv, VideoFolderListActivity.class},
                {R.id.cv, UserNameActivity.class}, {R.id.Bu, ImageGallery_Screen.class}, {R.id.Nt, N_Screen.class}};
        // Each click is checked against its own expected screen before the next click is made.
        for (Object[] button : buttons) {
            click(hub, (Integer) button[0]);
            opened(hub, (Class<?>) button[1]);
        }
        // One link per routing host, each paired with the platform screen it must open.
        Object[][] links = {{"https://www.instagram.com/reel/1", InstaActivity.class}, {"https://fb.watch/2", FacebookDownloadActivity.class},
                {"https://twitter.com/a/status/3", TwitterActivity.class}, {"https://www.tiktok.com/@a/video/4", TikTokActivity.class},
                {"https://sharechat.com/video/5", ShareChatDownLoadActivity.class}};
        EditText link = hub.findViewById(R.id.ck);
        for (Object[] route : links) {
            // The link is padded with spaces, so routing must tolerate surrounding whitespace.
            link.setText(" " + route[0] + " ");
            click(hub, R.id.Vu);
            opened(hub, (Class<?>) route[1]);
        }
    }

    /**
     * Returns the drawable resource id that the icon was created from, read through the shadow
     * drawable, so icons are compared by resource id and not by pixels.
     */
    private static int shown(ImageView icon) {
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    @Test
    public void slidePagerFollowsItsTabsAndOpensThePlatformTapped() {
        ActivityController<AllVideo_Download_Screen> controller = Robolectric.buildActivity(AllVideo_Download_Screen.class).setup();
        AllVideo_Download_Screen hub = controller.get();
        idle();
        ViewPager pager = hub.findViewById(R.id.hX);
        // Tab 0 shows h3 while selected and g3 once another tab is picked, so each tab has a
        // selected and an unselected drawable.
        assertEquals(R.drawable.h3, shown(hub.tabIconZero));
        click(hub, R.id.Nu);
        assertEquals(3, pager.getCurrentItem());
        assertEquals(R.drawable.n3, shown(hub.tabIconThree));
        assertEquals(R.drawable.g3, shown(hub.tabIconZero));
        // Moving the pager directly must also update the icons, so the tabs follow the pager and
        // not only their own clicks.
        pager.setCurrentItem(5);
        idle();
        assertEquals(R.drawable.j3, shown(hub.tabIconFive));
        assertEquals(R.drawable.m3, shown(hub.tabIconThree));

        // A down and an up at the same point 50 ms apart count as a tap on page 5, which must open
        // ShareChatDownLoadActivity.
        long now = SystemClock.uptimeMillis();
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 50, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, 50, 50, 0));
        idle();
        opened(hub, ShareChatDownLoadActivity.class);
        // A drag from x 400 to x 40 is a swipe rather than a tap, so no activity may start.
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 100, MotionEvent.ACTION_DOWN, 400, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 120, MotionEvent.ACTION_MOVE, 40, 50, 0));
        pager.dispatchTouchEvent(MotionEvent.obtain(now, now + 140, MotionEvent.ACTION_UP, 40, 50, 0));
        idle();
        assertNull(shadowOf(hub).getNextStartedActivity());

        AllVideo_Download_Screen turned = controller.recreate().get();
        // FragmentPagerAdapter tags its pages as android:switcher:pagerId:position, so this finds
        // page 1 after the recreate; that page's view is an ImageView whose drawable is then
        // checked.
        Fragment page = turned.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.hX + ":1");
        assertEquals(R.drawable.S2, shown((ImageView) page.getView()));
    }

    /**
     * Starts the screen, resets toasts so that a later check cannot match a toast from an earlier
     * screen, types the link, clicks download and returns the activity for further clicks.
     */
    private static <T extends android.app.Activity> T download(Class<T> screen, String link) {
        T activity = start(screen);
        ShadowToast.reset();
        ((EditText) activity.findViewById(R.id.url)).setText(link);
        click(activity, R.id.download);
        return activity;
    }

    /**
     * Waits rather than checking once, because the result toast can arrive after the click
     * returns.
     */
    private static void toastSays(String text) {
        idleUntil(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void platformScreensDownloadTheVideoOrPictureThatThePageNames() throws Exception {
        // Pages are put into the map after serve returns; each path in it is the request path
        // under the returned base.
        Map<String, String> pages = new java.util.HashMap<>();
        String base = serve(pages);
        // The og:video tag has content before property, so either attribute order must parse; the
        // video, not the image, must be the URI that is queued.
        pages.put("/www.instagram.com/p/1", "<meta property=\"og:image\" content=\"https://cdn.example/cover.jpg\">"
                + "<meta content=\"" + base + "/media/clip.mp4\" property=\"og:video\">");
        // The &amp; entity must come out as a plain & in the queued URI.
        pages.put("/twitter.com/a/status/2", "<meta property=\"og:image\" content=\"https://cdn.example/photo.jpg?x=1&amp;y=2\">");
        // A page with no media tags must end in the not-found toast.
        pages.put("/www.tiktok.com/@a/video/3", "<html><title>nothing</title></html>");
        DownloadManager downloads = app().getSystemService(DownloadManager.class);

        InstaActivity insta = download(InstaActivity.class, base + "/www.instagram.com/p/1");
        toastSays("Download started");
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse(base + "/media/clip.mp4"), shadowOf(request).getUri());
        // The saved name is the last path segment, placed under VideoPlayer/INSTAGRAM.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/VideoPlayer/INSTAGRAM/clip.mp4"));
        download(TwitterActivity.class, base + "/twitter.com/a/status/2");
        toastSays("Download started");
        assertEquals(Uri.parse("https://cdn.example/photo.jpg?x=1&y=2"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());
        download(TikTokActivity.class, base + "/www.tiktok.com/@a/video/3");
        toastSays("No video or picture found on this page");
        // No page is mapped for this path, so loading it must end in the load-failure toast.
        download(ShareChatDownLoadActivity.class, base + "/sharechat/gone");
        toastSays("Could not load the page");

        // Empty text, text that is not a link, and another platform's link each show a toast and
        // queue nothing, so the request count stays at 2.
        download(InstaActivity.class, "");
        assertEquals(app().getString(R.string.H0), ShadowToast.getTextOfLatestToast());
        download(InstaActivity.class, "my instagram.com post");
        assertEquals("Please enter a valid instagram link", ShadowToast.getTextOfLatestToast());
        download(InstaActivity.class, "https://twitter.com/a");
        assertEquals("Please enter a valid instagram link", ShadowToast.getTextOfLatestToast());
        assertEquals(2, shadowOf(downloads).getRequestCount());

        // The paste click must copy the clipboard text into the url field unchanged.
        app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", "https://www.instagram.com/p/9"));
        click(insta, R.id.paste);
        assertEquals("https://www.instagram.com/p/9", ((EditText) insta.findViewById(R.id.url)).getText().toString());
        click(insta, R.id.open_app);
        assertEquals(Uri.parse("market://details?id=com.instagram.android"), shadowOf(insta).getNextStartedActivity().getData());
        click(insta, R.id.list);
        // The listing receives INSTAGRAM as its Name extra, the same folder name used in the
        // download path.
        assertEquals("INSTAGRAM", opened(insta, ImageAndVideoListingActivity.class).getStringExtra("Name"));
    }

    /**
     * Writes a file whose content is its own name, then sets its modified time, so tests can order
     * files by time and check copies by their content.
     */
    private static File status(String folder, String name, long modified) throws Exception {
        File dir = new File(Environment.getExternalStorageDirectory(), folder);
        dir.mkdirs();
        File file = Files.write(new File(dir, name).toPath(), name.getBytes()).toFile();
        file.setLastModified(modified);
        return file;
    }

    /**
     * Gets the fragment for a position from the pager adapter and finds the list inside its view.
     */
    private static RecyclerView tab(WAstatusActivity activity, int position) {
        return ((FragmentPagerAdapter) activity.viewPager.getAdapter()).getItem(position).getView().findViewById(R.id.list);
    }

    @Test
    public void statusSaverListsAndSavesTheStatuses() throws Exception {
        WAstatusActivity none = start(WAstatusActivity.class);
        // With no status files, the images page shows the empty view that sits beside its list
        // under the same parent.
        assertEquals(View.VISIBLE, ((View) tab(none, 0).getParent()).findViewById(R.id.empty).getVisibility());

        // Status files are read from both folders and merged into one listing.
        String old = "WhatsApp/Media/.Statuses", recent = "Android/media/com.whatsapp/WhatsApp/Media/.Statuses";
        // Modified times set the order: b.jpg (3,000,000) is newer than a.jpg (1,000,000), so
        // b.jpg comes first; among videos, c.mp4 (2,000,000) precedes d.mp4 (1,000,000), which
        // puts d.mp4 at position 1.
        status(old, "a.jpg", 1_000_000);
        status(recent, "b.jpg", 3_000_000);
        status(old, "c.mp4", 2_000_000);
        status(recent, "d.mp4", 1_000_000);
        WAstatusActivity saver = start(WAstatusActivity.class);
        TabLayout tabs = saver.findViewById(R.id.bR);
        assertEquals("Images", tabs.getTabAt(0).getText().toString());
        assertEquals("Videos", tabs.getTabAt(1).getText().toString());
        RecyclerView pictures = tab(saver, 0);
        layout(pictures);
        assertEquals(2, pictures.getAdapter().getItemCount());
        assertEquals("b.jpg", ((TextView) pictures.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        RecyclerView videos = tab(saver, 1);
        layout(videos);
        assertEquals(2, videos.getAdapter().getItemCount());
        // Tapping d.mp4 copies it into the WHATSAPP folder; the copy must hold the bytes that
        // status wrote, which are its own name.
        clickItem(videos, 1);
        assertEquals("Saved to WHATSAPP", ShadowToast.getTextOfLatestToast());
        assertEquals("d.mp4", new String(Files.readAllBytes(new File(CommonUtils.getFolder("WHATSAPP"), "d.mp4").toPath())));

        // A launcher entry is registered for the package, so the click can resolve it and must
        // start that main class.
        ResolveInfo whatsapp = new ResolveInfo();
        whatsapp.activityInfo = new ActivityInfo();
        whatsapp.activityInfo.packageName = "com.whatsapp";
        whatsapp.activityInfo.name = "com.whatsapp.Main";
        shadowOf(app().getPackageManager()).addResolveInfoForIntent(
                new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage("com.whatsapp"), whatsapp);
        click(saver, R.id.Ru);
        assertEquals("com.whatsapp.Main", shadowOf(saver).getNextStartedActivity().getComponent().getClassName());
    }
}
