/*
 * Base link screen for each platform. Subclasses supply the folder name, a substring that valid
 * links must contain and the platform app's package. A download press checks the trimmed text,
 * then fetches the page on a background thread and scans its meta tags for a video or picture URL.
 * It hands that URL to DownloadManager through CommonUtils.startFileDownload and returns to the UI
 * thread for each toast. The list button opens ImageAndVideoListingActivity with the same folder
 * name, so both screens read the same folder.
 */
package com.renranex.images.videoplayerfo.Activity.Download;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.os.Bundle;
import android.util.Patterns;
import android.webkit.URLUtil;
import android.widget.EditText;
import android.widget.TextView;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.CommonUtils;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The link screen of a platform: a link field with its paste, the platform's app and its
 * downloads. Download reads the link's page and saves the video (og:video) or else the picture
 * (og:image) that it names into the platform's folder.
 */
public abstract class PlatformDownloadActivity extends BaseActivity {
    /**
     * META matches one whole meta tag, and CONTENT then takes the double-quoted content value
     * inside it; single-quoted values are not matched.
     */
    private static final Pattern META = Pattern.compile("<meta\\s[^>]*>", Pattern.CASE_INSENSITIVE);
    private static final Pattern CONTENT = Pattern.compile("content\\s*=\\s*\"([^\"]+)\"", Pattern.CASE_INSENSITIVE);
    public EditText urlInput;

    /** The platform's folder name, e.g. "INSTAGRAM". */
    protected abstract String platform();

    /** What the platform's links hold, e.g. "instagram.com". */
    protected abstract String linkMark();

    protected abstract String appPackage();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.platform_download);
        ((TextView) findViewById(R.id.title)).setText(platform());
        urlInput = findViewById(R.id.url);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // Only the first clip item's text is pasted. An empty clipboard or a non-text item leaves
        // the field unchanged.
        findViewById(R.id.paste).setOnClickListener(v -> {
            ClipData clip = ((ClipboardManager) getSystemService(CLIPBOARD_SERVICE)).getPrimaryClip();
            if (clip != null && clip.getItemCount() > 0 && clip.getItemAt(0).getText() != null) {
                urlInput.setText(clip.getItemAt(0).getText());
            }
        });
        findViewById(R.id.open_app).setOnClickListener(v -> CommonUtils.openApp(this, appPackage()));
        // The lambda ignores adShown, so the listing opens once the callback runs whether or not
        // an ad appeared.
        findViewById(R.id.list).setOnClickListener(v -> ActivityHelper.showInterstitial(this, adShown ->
                startActivity(new Intent(this, ImageAndVideoListingActivity.class).putExtra("Name", platform()))));
        findViewById(R.id.download).setOnClickListener(v -> download(urlInput.getText().toString().trim()));
    }

    private void download(String url) {
        if (url.isEmpty()) {
            CommonUtils.showToast(this, getString(R.string.H0));
        } else if (!Patterns.WEB_URL.matcher(url).matches() || !url.contains(linkMark())) {
            CommonUtils.showToast(this, "Please enter a valid " + platform().toLowerCase() + " link");
        } else {
            // Links without a scheme get https; startsWith("http") also lets http links through
            // unchanged.
            String page = url.startsWith("http") ? url : "https://" + url;
            // Network reads must stay off the main thread, where Android throws
            // NetworkOnMainThreadException. Results come back through runOnUiThread before any
            // toast is shown.
            new Thread(() -> {
                String media;
                try {
                    // Only IOException is caught. HTTP error statuses also arrive as an
                    // IOException from getInputStream, so they show "Could not load the page".
                    media = findMedia(read(page));
                } catch (IOException e) {
                    runOnUiThread(() -> CommonUtils.showToast(this, "Could not load the page"));
                    return;
                }
                runOnUiThread(() -> {
                    if (media == null) {
                        CommonUtils.showToast(this, "No video or picture found on this page");
                    } else {
                        // guessFileName derives a name from the media URL's path, and the file is
                        // saved under that name in the platform's folder.
                        CommonUtils.startFileDownload(media, platform(), this, URLUtil.guessFileName(media, null, null), "Download");
                        CommonUtils.showToast(this, "Download started");
                    }
                });
            }).start();
        }
    }

    private static String read(String url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        // The whole body is buffered in memory and decoded as UTF-8, whatever charset the page
        // declares. disconnect in finally releases the connection even when reading fails.
        try (InputStream in = connection.getInputStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            CommonUtils.copy(in, out);
            return out.toString("UTF-8");
        } finally {
            connection.disconnect();
        }
    }

    /** The og:video that the page names, else its og:image, else null. */
    static String findMedia(String html) {
        String image = null;
        Matcher meta = META.matcher(html);
        while (meta.find()) {
            String tag = meta.group();
            Matcher content = CONTENT.matcher(tag);
            if (!content.find()) {
                continue;
            }
            // A video tag returns at once, so a video wins even when an image tag came first; only
            // the first og:image is kept as the fallback. The quotes are part of the match, so
            // "og:image:width" does not count as og:image.
            if (tag.contains("\"og:video\"") || tag.contains("\"og:video:url\"")) {
                return content.group(1).replace("&amp;", "&");
            }
            if (image == null && tag.contains("\"og:image\"")) {
                image = content.group(1).replace("&amp;", "&");
            }
        }
        return image;
    }
}
