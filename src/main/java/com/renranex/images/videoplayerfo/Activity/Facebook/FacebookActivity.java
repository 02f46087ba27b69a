/*
 * Lets the user paste or type a video page URL, loads it in an on-screen WebView, and pulls SD and
 * HD video links from the loaded HTML to open GenDownloadLinkActivity. The floating button opens
 * showDownloadDialog; its generate button normalizes and checks the text, resets loginPending and
 * scanEnabled, and configureLoginWebView attaches LoginHtmlBridge plus a client that injects the
 * page HTML on each onPageFinished. The bridge parses on a worker thread: a found link starts the
 * next screen, while no link shows a failure dialog whose Login button opens BrowserActivity on
 * targetUrl. scanEnabled lets one page be parsed per generate press or resume, and loginPending
 * allows one failure dialog per generate press.
 */
package com.renranex.images.videoplayerfo.Activity.Facebook;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.util.ActivityHelper;
import app.media.player.core.web.parser.LinkParser;
import androidx.appcompat.app.AlertDialog;
import app.media.player.core.base.BaseActivity;

import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;

public class FacebookActivity extends BaseActivity {

    public FloatingActionButton fab;
    /**
     * Normalized URL with its host rewritten, from the last generate press; the failure dialog
     * opens it in the browser.
     */
    private String targetUrl;

    /**
     * True until the failure dialog has been shown for the current URL; reset by each generate
     * press.
     */
    private boolean loginPending = true;

    public WebView webView;
    /**
     * Lets the bridge parse one qualifying page; turned off by the first one, turned on again by a
     * generate press or onResume.
     */
    private boolean scanEnabled = true;
    /**
     * Rebuilt on every floating button press; configureLoginWebView dismisses it, so it must exist
     * before that call.
     */
    private AlertDialog downloadDialog;
    /**
     * Set in onCreate; configureLoginWebView calls setAcceptCookie on it, so onCreate must have
     * run first.
     */
    private CookieManager cookieManager;
    private EditText urlInput;

    /**
     * Must follow setContentView, since both views come from the inflated layout.
     */
    private void initViews() {
        webView = (WebView) findViewById(R.id.wY);
        fab = (FloatingActionButton) findViewById(R.id.Zk);
    }

    private void setupFab() {
        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                showDownloadDialog();


            }
        });
    }

    /**
     * Builds a new dialog on each call and replaces the field, so the listeners below always
     * belong to the newest dialog and its input field.
     */
    private void showDownloadDialog() {

        downloadDialog = new AlertDialog.Builder(FacebookActivity.this).create();
        View dialogContainer = getLayoutInflater().inflate(R.layout.R0, null);
        ImageView closeDialog = (ImageView) dialogContainer.findViewById(R.id.B8);
        ImageView clearText = (ImageView) dialogContainer.findViewById(R.id.K8);
        ImageView pasteLink = (ImageView) dialogContainer.findViewById(R.id.I8);
        TextView generateLink = (TextView) dialogContainer.findViewById(R.id.N8);
        TextView openBrowser = (TextView) dialogContainer.findViewById(R.id.qU);
        urlInput = (EditText) dialogContainer.findViewById(R.id.mj);
        ClipboardManager clipboardManager = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
        // The clip is read once, when the dialog opens; the paste button reuses this same
        // snapshot, so copying something new while the dialog is open does not change what paste
        // inserts.
        ClipData clipData = clipboardManager.getPrimaryClip();
        if (clipData != null) {

            // Only the first clip item is used, and coerceToText turns a non-text item into text.
            ClipData.Item item = clipData.getItemAt(0);
            urlInput.setText(item.coerceToText(this).toString());
            generateLink.setEnabled(true);
            generateLink.setTextColor(getResources().getColor(R.color.S0));
            clearText.setVisibility(View.VISIBLE);

        } else  {
            generateLink.setEnabled(false);
            generateLink.setTextColor(getResources().getColor(R.color.w3));
            clearText.setVisibility(View.INVISIBLE);

        }

        closeDialog.setOnClickListener(v -> downloadDialog.dismiss());
        pasteLink.setOnClickListener(v -> pasteFromClipboard(clipData, v));
        clearText.setOnClickListener(v -> urlInput.setText(""));
        // Keeps the generate button enabled and the clear icon visible only while the input is
        // non-empty, matching the initial state chosen above.
        urlInput.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (!TextUtils.isEmpty(s)) {

                    generateLink.setEnabled(true);
                    generateLink.setTextColor(getResources().getColor(R.color.S0));
                    clearText.setVisibility(View.VISIBLE);
                } else {
                    generateLink.setEnabled(false);
                    generateLink.setTextColor(getResources().getColor(R.color.w3));
                    clearText.setVisibility(View.INVISIBLE);
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        generateLink.setOnClickListener(v -> {

            String text = urlInput.getText().toString();
            if (!text.startsWith("http")) {
                text = "https://" + text;
            }
            if (!URLUtil.isValidUrl(text)) {
                Toast.makeText(FacebookActivity.this, "Invalid url link", Toast.LENGTH_SHORT).show();
            } else if (ActivityHelper.isNetworkAvailable(FacebookActivity.this)) {
                targetUrl = text.replace("m.facebook.com", "www.facebook.com");

                try {
                    // The URL object is built only to check that java.net.URL accepts the text; a
                    // MalformedURLException shows the same invalid-link toast.
                    URL url = new URL(targetUrl);
                    // Both flags are reset so the new page gets a fresh parse and, if needed, a
                    // fresh failure dialog.
                    loginPending = true;
                    scanEnabled = true;


                    configureLoginWebView();
                    webView.loadUrl(targetUrl);

                } catch (MalformedURLException e) {
                    Toast.makeText(FacebookActivity.this, "Invalid url link", Toast.LENGTH_SHORT).show();

                }


            } else {

                Toast.makeText(FacebookActivity.this, getResources().getString(R.string.j3), Toast.LENGTH_SHORT).show();

            }


        });
        // With text, applies the same prefixing and checks and passes it as the "url" extra; with
        // empty text, opens BrowserActivity without a URL.
        openBrowser.setOnClickListener(v -> {

            String text = urlInput.getText().toString();
            if (!TextUtils.isEmpty(text)) {
                if (!text.startsWith("http")) {
                    text = "https://" + text;
                }
                if (!URLUtil.isValidUrl(text)) {
                    Toast.makeText(FacebookActivity.this, "Invalid url link", Toast.LENGTH_SHORT).show();
                } else if (ActivityHelper.isNetworkAvailable(FacebookActivity.this)) {
                    startActivity(new Intent(FacebookActivity.this, BrowserActivity.class).putExtra("url", text));
                } else {
                    Toast.makeText(FacebookActivity.this, getResources().getString(R.string.j3), Toast.LENGTH_SHORT).show();
                }


            } else if (ActivityHelper.isNetworkAvailable(FacebookActivity.this)) {
                startActivity(new Intent(FacebookActivity.this, BrowserActivity.class));
            } else {
                Toast.makeText(FacebookActivity.this, getResources().getString(R.string.j3), Toast.LENGTH_SHORT).show();
            }

        });


        downloadDialog.setView(dialogContainer);
        downloadDialog.getWindow().setWindowAnimations(R.style.Je);
        downloadDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        downloadDialog.setCancelable(true);
        if (downloadDialog != null) {
            if (!downloadDialog.isShowing()) downloadDialog.show();
        }
    }

    /**
     * Fills the input with the first item of the snapshot taken when the dialog opened; the text
     * watcher then enables the generate button.
     */
    public void pasteFromClipboard(ClipData clipData, View v) {

        if (clipData != null) {
            ClipData.Item item = clipData.getItemAt(0);
            urlInput.setText(item.coerceToText(this).toString());
        } else {
            Toast.makeText(FacebookActivity.this, "No data in ClipBoard", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Dismisses the given dialog first so it does not stay open behind the browser screen.
     */
    public void openUrlInBrowser(AlertDialog appDialog, String url, View view) {
        if (appDialog.isShowing()) {
            appDialog.dismiss();
        }
        startActivity(new Intent(FacebookActivity.this, BrowserActivity.class).putExtra("url", url));
    }

    /**
     * Looks the WebView up again, enables JavaScript, sets the fixed user agent, closes the
     * download dialog and registers a new bridge under HTMLOUT and a new client; this runs on
     * every generate press.
     */
    public void configureLoginWebView() {
        webView = null;
        webView = (WebView) findViewById(R.id.wY);
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0.15063.674; osmeta 10.3.2535) " +
                "AppleWebKit/602.1.1 (KHTML, like Gecko) Version/9.0 Safari/602.1.1 osmeta/10.3.2535 Build/2535 " +
                "[FBAN/FBW;FBAV/140.0.0.205.179;FBBV/74431143;FBDV/WindowsDevice;" +
                "FBMD/UX360CAK;FBSN/Windows;FBSV/10.0.15063.674;FBSS/2;FBCR/;FBID/desktop;FBLC/pl_PL;FBOP/45;FBRV/0]");
        downloadDialog.dismiss();

        webView.addJavascriptInterface(new FacebookActivity.LoginHtmlBridge(), "HTMLOUT");

        // Injects on onPageFinished, so the bridge receives HTML once per finished page rather
        // than once per loaded resource.
        webView.setWebViewClient(new WebViewClient() {

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("Contains", "Auth URL");
                // hand the loaded page HTML to the bridge
                view.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0]" +
                        ".innerHTML+'</html>');");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("webview", "start");


            }

        });
        cookieManager.setAcceptCookie(true);
    }

    /**
     * Not cancelable, so only Cancel or Login closes it; Login opens the given URL in
     * BrowserActivity.
     */
    public void showLoginFailedDialog(String targetUrl) {
        AlertDialog infoDialog = new AlertDialog.Builder(FacebookActivity.this).create();
        View dialogLayout = getLayoutInflater().inflate(R.layout.P0, null);
        TextView title = (TextView) dialogLayout.findViewById(R.id.AU);
        TextView description = (TextView) dialogLayout.findViewById(R.id.sU);
        TextView cancelBt = (TextView) dialogLayout.findViewById(R.id.zU);
        TextView loginBt = (TextView) dialogLayout.findViewById(R.id.FU);


        title.setText("Failed!");
        description.setText("Failed to generate download link." + "\n"
                + "You may need to log in at Facebook.");

        loginBt.setText("Login");
        cancelBt.setText("Cancel");
        cancelBt.setOnClickListener(v -> {
            if (infoDialog.isShowing()) {
                infoDialog.dismiss();
            }
        });

        loginBt.setOnClickListener(v -> {

            openUrlInBrowser(infoDialog, targetUrl, v);
        });


        infoDialog.setView(dialogLayout);
        infoDialog.getWindow().setWindowAnimations(R.style.Je);
        infoDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        infoDialog.setCancelable(false);
        if (!infoDialog.isShowing()) infoDialog.show();
    }

    /**
     * Each call starts a worker thread, so the size requests and the parse happen off the calling
     * thread, and results return to the UI thread through runOnUiThread.
     */
    public class LoginHtmlBridge {
        @JavascriptInterface
        public void processHTML(final String html) {
            Log.i("processed html", html);
            new Thread(new Runnable() {
                @Override
                public void run() {


                    // HTML of 100 characters or fewer is ignored without touching scanEnabled, so
                    // a later, fuller page can still be parsed.
                    if (html.length() > 100) {

                        // The first qualifying page turns scanning off, and later finished pages,
                        // such as those after a redirect, are ignored until a generate press or
                        // onResume turns it on again.
                        if (scanEnabled) {
                            scanEnabled = false;
                            String hdlink = LinkParser.getHdLink(html);
                            String sdlink = LinkParser.getSdLink(html);
                            if (hdlink != null || sdlink != null) {
                                // Name guessed from the SD link URL and its extension; it is put
                                // in the bundle on both the SD and the HD-only paths.
                                String fname = URLUtil.guessFileName(sdlink, null, MimeTypeMap.getFileExtensionFromUrl(sdlink));
                                // sdSize stays 0 if its request throws; hdSize stays -1 when there
                                // is no HD link or its request throws.
                                long sdSize = 0;
                                long hdSize = -1;
                                Bundle bundle = new Bundle();
                                if (sdlink != null) {
                                    bundle.putString("sdlink", sdlink);
                                    try {
                                        URL url = new URL(sdlink);
                                        URLConnection conn = url.openConnection();
                                        // getContentLength returns the Content-Length header, or
                                        // -1 when the server sends none.
                                        sdSize = conn.getContentLength();

                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                    if (hdlink != null) {
                                        bundle.putString("hdlink", hdlink);

                                        try {
                                            URL url = new URL(hdlink);
                                            URLConnection conn = url.openConnection();
                                            hdSize = conn.getContentLength();

                                        } catch (IOException e) {
                                            e.printStackTrace();
                                        }
                                    }
                                    bundle.putString("fname", fname);
                                    bundle.putLong("hdsize", hdSize);
                                    bundle.putLong("sdsize", sdSize);
                                    // The start is posted to the UI thread; this screen stays
                                    // open, so back returns here.
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {
                                            startActivity(new Intent(FacebookActivity.this, GenDownloadLinkActivity.class).putExtra("fdata", bundle));
                                        }
                                    });

                                }
                                // This second task acts only when there is no SD link. For an
                                // HD-only page, hdlink is put in the bundle with hdsize -1,
                                // because no HD request was made, and sdsize -1.
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (sdlink == null) {
                                            bundle.putString("hdlink", hdlink);
                                            bundle.putString("fname", fname);
                                            bundle.putLong("hdsize", -1L);
                                            bundle.putLong("sdsize", -1L);
                                            startActivity(new Intent(FacebookActivity.this, GenDownloadLinkActivity.class).putExtra("fdata", bundle));
                                        }
                                    }
                                });
                            } else {

                                // Shows the failure dialog at most once until the next generate
                                // press sets loginPending true again.
                                if(loginPending){
                                    loginPending = false;
                                    runOnUiThread(new Runnable() {
                                        @Override
                                        public void run() {

                                            showLoginFailedDialog(getTargetUrl(FacebookActivity.this));

                                        }
                                    });
                                }

                            }


                        }

                    }


                }
            }).start();

        }
    }

    /**
     * setContentView must come before initViews, and cookieManager must be set before any generate
     * press reaches configureLoginWebView.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.H);
        cookieManager = CookieManager.getInstance();
        initViews();
        setupFab();


    }

    /**
     * Returning to this screen turns scanning on again for the next finished page and closes a
     * download dialog left open.
     */
    @Override
    public void onResume() {
        super.onResume();
        scanEnabled = true;
        if (downloadDialog != null && downloadDialog.isShowing()) downloadDialog.dismiss();
    }

    /**
     * Static accessors on a given instance's fields; the setters return the value they were
     * passed.
     */
    public static boolean getLoginPending(FacebookActivity activity) {
        return activity.loginPending;
    }

    public static boolean setLoginPending(FacebookActivity activity, boolean loginPending) {
        activity.loginPending = loginPending;
        return loginPending;
    }

    public static String getTargetUrl(FacebookActivity activity) {
        return activity.targetUrl;
    }

    /**
     * Dismisses the dialog only if it is showing.
     */
    public static void dismissDialog(AlertDialog appDialog, View v) {
        if (appDialog.isShowing()) appDialog.dismiss();
    }

    /**
     * Opens the URL dialog of the given instance from outside it.
     */
    public static void openDownloadDialog(FacebookActivity activity) {
        activity.showDownloadDialog();
    }

    public static boolean isScanEnabled(FacebookActivity activity) {
        return activity.scanEnabled;
    }

    public static boolean setScanEnabled(FacebookActivity activity, boolean scanEnabled) {
        activity.scanEnabled = scanEnabled;
        return scanEnabled;
    }
}
