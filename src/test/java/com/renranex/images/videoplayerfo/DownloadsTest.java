/*
 * Exercises the download screens under Robolectric: the platform listing buttons, the saved-file
 * listing, FacebookDownloadActivity, BrowserActivity, the event screen that reads links from page
 * HTML, FacebookActivity, and GenDownloadLinkActivity, which queues a DownloadManager request.
 * Video bytes come from AppTest's loopback server so link sizes can be checked. WebViews are
 * driven through their shadows and JavaScript bridges rather than real pages.
 * AppState.openListingOnResume is static and shared, so tests that set it reset it before ending.
 */
package com.renranex.images.videoplayerfo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.app.DownloadManager;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.Activity.Download.DownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Download.ImageAndVideoListingActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.BrowserActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.FBEventDialogActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.FacebookActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.FacebookDownloadActivity;
import com.renranex.images.videoplayerfo.Activity.Facebook.GenDownloadLinkActivity;

import app.media.player.core.util.AppState;
import app.media.player.core.util.CommonUtils;
import app.media.player.core.util.NetworkHelper;
import app.media.player.core.util.NoticePrefs;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Map;

public class DownloadsTest extends AppTest {
    /**
     * Adds 100 spaces to each HTML page the tests hand to a bridge.
     */
    private static final String PADDING = " ".repeat(100);

    private static Intent intent(Class<?> screen) {
        return new Intent(app(), screen);
    }

    @Test
    public void downloadButtonsOpenTheirListings() {
        DownloadActivity downloads = start(DownloadActivity.class);
        // buttons[i] pairs with names[i], so both arrays must keep the same length and order.
        int[] buttons = {R.id.Gu, R.id.zu, R.id.ev, R.id.Zu, R.id.Yu, R.id.Wu};
        String[] names = {"INSTAGRAM", "FACEBOOK", "WHATSAPP", "TWITTER", "TIKTOK", "SHARECHAT"};
        for (int i = 0; i < buttons.length; i++) {
            click(downloads, buttons[i]);
            assertEquals(names[i], opened(downloads, ImageAndVideoListingActivity.class).getStringExtra("Name"));
        }
    }

    @Test
    public void listingShowsTheSavedFilesNewestFirstAndOpensOne() throws Exception {
        File folder = CommonUtils.getFolder("TIKTOK");
        folder.mkdirs();
        File old = Files.write(new File(folder, "birthday party.mp4").toPath(), new byte[]{1}).toFile();
        File recent = Files.write(new File(folder, "recent.jpg").toPath(), new byte[]{2}).toFile();
        // These timestamps make recent.jpg the newer file, so a newest-first listing puts it at
        // position 0 and the mp4 at position 1.
        old.setLastModified(1_000_000);
        recent.setLastModified(2_000_000);
        // Registers the mp4 type so the view intent's type can be checked as video/mp4.
        shadowOf(MimeTypeMap.getSingleton()).addExtensionMimeTypeMapping("mp4", "video/mp4");
        ImageAndVideoListingActivity listing = start(ImageAndVideoListingActivity.class, intent(ImageAndVideoListingActivity.class).putExtra("Name", "TIKTOK"));
        RecyclerView list = listing.findViewById(R.id.list);
        layout(list);
        assertEquals("recent.jpg", ((TextView) list.findViewHolderForAdapterPosition(0).itemView.findViewById(R.id.name)).getText().toString());
        // Position 1 is the older mp4, so the view intent is expected to carry a content URI and
        // its MIME type.
        clickItem(list, 1);
        Intent view = shadowOf(listing).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("video/mp4", view.getType());
        assertEquals(View.GONE, listing.findViewById(R.id.empty).getVisibility());

        // This test writes nothing to the SHARECHAT folder, so the empty view is expected to show.
        ImageAndVideoListingActivity empty = start(ImageAndVideoListingActivity.class, intent(ImageAndVideoListingActivity.class).putExtra("Name", "SHARECHAT"));
        assertEquals(View.VISIBLE, empty.findViewById(R.id.empty).getVisibility());
    }

    private static void copy(String text) {
        app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newPlainText("link", text));
    }

    private static FacebookDownloadActivity linkScreen() {
        FacebookDownloadActivity screen = start(FacebookDownloadActivity.class);
        // Advances the main looper clock by 200 ms so that tasks the screen posts with a delay on
        // start have run before the checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        return screen;
    }

    @Test
    public void facebookLinkScreenPastesChecksAndOpensTheBrowser() {
        // Clipboard text that contains a link is expected in the field whole; plain text such as
        // "hello" is not, until R.id.d9 is clicked.
        copy("see https://fb.watch/x1");
        assertEquals("see https://fb.watch/x1", linkScreen().urlInput.getText().toString());
        copy("hello");
        FacebookDownloadActivity screen = linkScreen();
        assertEquals("", screen.urlInput.getText().toString());
        click(screen, R.id.d9);
        assertEquals("hello", screen.urlInput.getText().toString());

        // Each row holds an input and its expected toast: empty input, plain text and a link on
        // another host are all refused.
        String[][] checks = {{"", app().getString(R.string.H0)}, {"hello", app().getString(R.string.I0)},
                {"https://example.com/v", app().getString(R.string.I0)}};
        for (String[] check : checks) {
            screen.urlInput.setText(check[0]);
            click(screen, R.id.T8);
            assertEquals(check[1], ShadowToast.getTextOfLatestToast());
        }
        // The URL sent to the browser is expected without its surrounding spaces, and the field is
        // expected empty afterwards.
        screen.urlInput.setText(" https://www.facebook.com/watch?v=1 ");
        click(screen, R.id.T8);
        assertEquals("https://www.facebook.com/watch?v=1", opened(screen, BrowserActivity.class).getStringExtra("url"));
        assertEquals("", screen.urlInput.getText().toString());

        click(screen, R.id.Qu);
        assertEquals(Uri.parse("market://details?id=com.facebook.katana"), shadowOf(screen).getNextStartedActivity().getData());
        click(screen, R.id.xu);
        assertEquals("FACEBOOK", opened(screen, ImageAndVideoListingActivity.class).getStringExtra("Name"));
        // With the static flag set, onResume is expected to open the FACEBOOK listing and clear
        // the flag.
        AppState.openListingOnResume = true;
        screen.onResume();
        idle();
        assertEquals("FACEBOOK", opened(screen, ImageAndVideoListingActivity.class).getStringExtra("Name"));
        assertFalse(AppState.openListingOnResume);
    }

    private static WebResourceRequest request(String url) {
        // Every getter is fixed: main frame, GET, user gesture, not a redirect and no headers.
        return new WebResourceRequest() {
            public Uri getUrl() {
                return Uri.parse(url);
            }

            public boolean isForMainFrame() {
                return true;
            }

            public boolean isRedirect() {
                return false;
            }

            public boolean hasGesture() {
                return true;
            }

            public String getMethod() {
                return "GET";
            }

            public Map<String, String> getRequestHeaders() {
                return Map.of();
            }
        };
    }

    private static Intent startedBy(Activity activity) {
        // peek does not consume the intent, so it is left for getNextStartedActivity. Waiting
        // covers screens that start it from background work, such as size requests to the loopback
        // server.
        idleUntil(() -> shadowOf(activity).peekNextStartedActivity() != null);
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void browserStaysOnFacebookAndHandsVideosOn() throws Exception {
        // The file is 1536 bytes, so the size read back later must be 1536.
        String base = serve(Map.of("/video.mp4", "x".repeat(1536)));
        ActivityController<BrowserActivity> controller = Robolectric.buildActivity(BrowserActivity.class).setup();
        BrowserActivity browser = controller.get();
        WebView web = browser.findViewById(R.id.vY);
        assertEquals("https://m.facebook.com", shadowOf(web).getLastLoadedUrl());
        Dialog notice = latestDialog();
        ((CheckBox) notice.findViewById(R.id.nb)).setChecked(true);
        // Checking the box before clicking R.id.c9 is expected to stop the notice, so both notice
        // checks then report false.
        notice.findViewById(R.id.c9).performClick();
        assertFalse(NoticePrefs.shouldShowNotice());
        assertFalse(new NetworkHelper(app()).isNoticeNeeded());

        WebViewClient client = shadowOf(web).getWebViewClient();
        // true keeps the WebView from loading: another site is blocked with a toast, while
        // web.facebook.com loads normally (false).
        assertTrue(client.shouldOverrideUrlLoading(web, request("https://example.com/")));
        assertEquals("Invalid Website", ShadowToast.getTextOfLatestToast());
        assertFalse(client.shouldOverrideUrlLoading(web, request("https://web.facebook.com/x")));
        client.onPageFinished(web, "https://m.facebook.com/");
        // After a page finishes, the last loaded URL is expected to be script text that calls
        // processVideo with jsonData's src and videoID.
        assertTrue(shadowOf(web).getLastLoadedUrl().contains("processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\")"));

        EditText bar = browser.findViewById(R.id.oj);
        bar.setText("m.facebook.com/groups");
        bar.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_ENTER));
        assertEquals("https://m.facebook.com/groups", shadowOf(web).getLastLoadedUrl());
        click(browser, R.id.G8);
        assertEquals("https://m.facebook.com", shadowOf(web).getLastLoadedUrl());
        click(browser, R.id.O8);
        // The shadow counts reload calls, and one click is expected to give exactly one.
        assertEquals(1, shadowOf(web).getReloadInvocations());

        // An events page is expected to be handed to FBEventDialogActivity, with its URL as
        // "link".
        client.onPageFinished(web, "https://m.facebook.com/events/9");
        assertEquals("https://m.facebook.com/events/9", opened(browser, FBEventDialogActivity.class).getStringExtra("link"));

        // fname is expected to be the last path segment and sdsize the server's 1536 bytes.
        browser.processVideo(base + "/video.mp4", "42");
        latestDialog().findViewById(R.id.FU).performClick();
        Bundle data = startedBy(browser).getBundleExtra("fdata");
        assertEquals(base + "/video.mp4", data.getString("sdlink"));
        assertEquals("video.mp4", data.getString("fname"));
        assertEquals(1536, data.getLong("sdsize"));

        // Back is expected to show a dialog, and clicking its R.id.FU view to finish the browser.
        browser.onBackPressed();
        latestDialog().findViewById(R.id.FU).performClick();
        assertTrue(browser.isFinishing());

        BrowserActivity after = start(BrowserActivity.class);
        AppState.openListingOnResume = true;
        after.onResume();
        assertTrue(after.isFinishing());
        // Resetting the flag right away keeps it from leaking into other tests.
        AppState.openListingOnResume = false;
    }

    private static String linksPage(String base) {
        return "<html>\"sd_src\":\"" + base.replace("/", "\\/") + "\\/sd.mp4\",\"hd_src\":\"" + base.replace("/", "\\/") + "\\/hd.mp4?a=1&amp;b=2\"" + PADDING + "</html>";
    }

    @Test
    public void eventPageLinksOpenTheDownloadScreenOrTimeOut() throws Exception {
        String base = serve(Map.of("/sd.mp4", "x".repeat(1024), "/hd.mp4", "x".repeat(4096)));
        FBEventDialogActivity event = start(FBEventDialogActivity.class, intent(FBEventDialogActivity.class)
                .putExtra("link", "https://m.facebook.com/events/1").putExtra("name", "party.mp4"));
        WebView web = event.findViewById(R.id.vY);
        assertEquals("https://www.facebook.com/events/1", shadowOf(web).getLastLoadedUrl());
        FBEventDialogActivity.HtmlBridge bridge = (FBEventDialogActivity.HtmlBridge) shadowOf(web).getJavascriptInterface("HTMLOUT");
        // A page without video links is expected to start nothing; only the second page is
        // expected to start a screen.
        bridge.processHTML("<html>" + PADDING + "</html>");
        bridge.processHTML(linksPage(base));
        Bundle data = startedBy(event).getBundleExtra("fdata");
        assertEquals(base + "/sd.mp4", data.getString("sdlink"));
        assertEquals(base + "/hd.mp4?a=1&b=2", data.getString("hdlink"));
        // Sizes come from the loopback server (1024 and 4096 bytes), and the HD query keeps both
        // of its parameters.
        assertEquals(1024, data.getLong("sdsize"));
        assertEquals(4096, data.getLong("hdsize"));
        assertEquals("party.mp4", data.getString("fname"));
        assertTrue(event.isFinishing());

        ActivityController<FBEventDialogActivity> slow = Robolectric.buildActivity(FBEventDialogActivity.class,
                intent(FBEventDialogActivity.class).putExtra("link", "https://m.facebook.com/events/2")).setup().pause().stop();
        // While the screen is stopped, 31 seconds of looper time pass without it finishing. After
        // start, the failure is expected to finish it with a toast.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(31));
        assertFalse(slow.get().isFinishing());
        slow.start();
        idleUntil(slow.get()::isFinishing);
        assertEquals("Failed to generate download link", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void facebookScreenGeneratesTheLinkFromThePage() throws Exception {
        String base = serve(Map.of("/sd.mp4", "x".repeat(100)));
        // A raw URI clip without a scheme is expected to be read into the dialog's field.
        app().getSystemService(ClipboardManager.class).setPrimaryClip(ClipData.newRawUri("link", Uri.parse("m.facebook.com/watch/?v=7")));
        ActivityController<FacebookActivity> controller = Robolectric.buildActivity(FacebookActivity.class).setup();
        FacebookActivity facebook = controller.get();
        click(facebook, R.id.Zk);
        Dialog dialog = latestDialog();
        assertEquals("m.facebook.com/watch/?v=7", ((EditText) dialog.findViewById(R.id.mj)).getText().toString());
        dialog.findViewById(R.id.N8).performClick();
        assertEquals("https://www.facebook.com/watch/?v=7", shadowOf(facebook.webView).getLastLoadedUrl());
        assertTrue(CookieManager.getInstance().acceptCookie());
        FacebookActivity.LoginHtmlBridge bridge = (FacebookActivity.LoginHtmlBridge) shadowOf(facebook.webView).getJavascriptInterface("HTMLOUT");
        // A page with no video link is expected to replace the dialog with one reading "Failed!".
        // Clicking that dialog's R.id.FU view opens the same URL in BrowserActivity.
        bridge.processHTML("<html>" + PADDING + "</html>");
        idleUntil(() -> latestDialog() != dialog);
        assertEquals("Failed!", ((TextView) latestDialog().findViewById(R.id.AU)).getText().toString());
        latestDialog().findViewById(R.id.FU).performClick();
        assertEquals("https://www.facebook.com/watch/?v=7", opened(facebook, BrowserActivity.class).getStringExtra("url"));

        click(facebook, R.id.Zk);
        latestDialog().findViewById(R.id.N8).performClick();
        // playable_url is expected to count as the SD link; with no HD link, hdsize stays -1.
        bridge.processHTML("<html>\"playable_url\":\"" + base + "/sd.mp4\"" + PADDING + "</html>");
        Bundle data = startedBy(facebook).getBundleExtra("fdata");
        assertEquals(base + "/sd.mp4", data.getString("sdlink"));
        assertEquals(100, data.getLong("sdsize"));
        assertEquals(-1, data.getLong("hdsize"));
        // Pausing and resuming between runs is expected to let a second page start the download
        // screen again.
        controller.pause().resume();
        // hd_src alone is expected to fill hdlink.
        bridge.processHTML("<html>\"hd_src\":\"" + base + "/hd.mp4\"" + PADDING + "</html>");
        assertEquals(base + "/hd.mp4", startedBy(facebook).getBundleExtra("fdata").getString("hdlink"));

        // With no active network, the dialog click is expected to toast R.string.j3.
        shadowOf(app().getSystemService(ConnectivityManager.class)).setActiveNetworkInfo(null);
        click(facebook, R.id.Zk);
        latestDialog().findViewById(R.id.N8).performClick();
        assertEquals(app().getString(R.string.j3), ShadowToast.getTextOfLatestToast());

        View fab = facebook.fab;
        CoordinatorLayout coordinator = (CoordinatorLayout) fab.getParent();
        View page = coordinator.getChildAt(0);
        // Scrolling the page down by 20 pixels is expected to hide the button, and scrolling up by
        // 20 to show it again; one second of looper time lets each change settle.
        coordinator.onStartNestedScroll(page, page, ViewCompat.SCROLL_AXIS_VERTICAL);
        coordinator.onNestedScroll(page, 0, 20, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.INVISIBLE, fab.getVisibility());
        coordinator.onNestedScroll(page, 0, -20, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, fab.getVisibility());
    }

    /**
     * Every screen built here has an unknown SD size (-1) and a 2048-byte HD size.
     */
    private static GenDownloadLinkActivity downloadScreen(String fileName, String sdLink, String hdLink) {
        Bundle data = new Bundle();
        data.putString("fname", fileName);
        data.putString("sdlink", sdLink);
        data.putString("hdlink", hdLink);
        data.putLong("sdsize", -1);
        data.putLong("hdsize", 2048);
        return start(GenDownloadLinkActivity.class, intent(GenDownloadLinkActivity.class).putExtra("fdata", data));
    }

    @Test
    public void downloadScreenStartsTheChosenDownload() {
        GenDownloadLinkActivity missing = downloadScreen("clip.v1.mp4", "https://video.example/sd.mp4", null);
        TextView hd = missing.findViewById(R.id.F8);
        // A missing HD link is expected to disable its option and show it in color w3.
        assertFalse(hd.isEnabled());
        assertEquals(app().getColor(R.color.w3), hd.getCurrentTextColor());

        GenDownloadLinkActivity screen = downloadScreen("clip.v1.mp4", "https://video.example/sd.mp4", "https://video.example/hd.mp4");
        EditText name = screen.findViewById(R.id.nj);
        // Only the last extension is removed: clip.v1.mp4 gives clip.v1.
        assertEquals("clip.v1", name.getText().toString());
        click(screen, R.id.F8);
        // Until the storage permission is granted, a click is expected to toast instead of opening
        // the options.
        assertEquals("You need to allow storage permission", ShadowToast.getTextOfLatestToast());
        shadowOf(app()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        click(screen, R.id.F8);
        // 2048 bytes are expected to show as 2.0 KB, and the -1 SD size as UNKNOWN.
        assertEquals("2.0 KB", ((TextView) screen.optionsDialog.findViewById(R.id.vU)).getText().toString());
        click(screen, R.id.M8);
        assertEquals("UNKNOWN", ((TextView) screen.optionsDialog.findViewById(R.id.vU)).getText().toString());
        name.setText("");
        click(screen, R.id.Z8);
        assertEquals("Can't empty name", ShadowToast.getTextOfLatestToast());

        name.setText("party");
        click(screen, R.id.Z8);
        screen.optionsDialog.findViewById(R.id.C8).performClick();
        DownloadManager downloads = app().getSystemService(DownloadManager.class);
        DownloadManager.Request request = shadowOf(downloads).getRequest(0);
        assertEquals(Uri.parse("https://video.example/sd.mp4"), shadowOf(request).getUri());
        // The request is expected to target the SD link, save as party.mp4 under
        // VideoPlayer/FACEBOOK, set the listing flag and finish the screen.
        assertTrue(shadowOf(request).getDestination().getPath().endsWith("/VideoPlayer/FACEBOOK/party.mp4"));
        assertTrue(AppState.openListingOnResume);
        assertTrue(screen.isFinishing());

        // With only an HD link and a name without an extension, the name stays clip and the second
        // request is expected to use the HD link.
        GenDownloadLinkActivity hdOnly = downloadScreen("clip", null, "https://video.example/hd.mp4");
        assertEquals("clip", ((EditText) hdOnly.findViewById(R.id.nj)).getText().toString());
        click(hdOnly, R.id.Z8);
        hdOnly.optionsDialog.findViewById(R.id.C8).performClick();
        assertEquals(Uri.parse("https://video.example/hd.mp4"), shadowOf(shadowOf(downloads).getRequest(1)).getUri());
        // Resets the shared flag that the downloads set, so other tests start without it.
        AppState.openListingOnResume = false;
    }
}
