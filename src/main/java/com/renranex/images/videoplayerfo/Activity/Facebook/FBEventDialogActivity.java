/*
 * Loads a shared video page in a WebView, pulls SD and HD video links out of the page HTML and
 * hands them to GenDownloadLinkActivity. onCreate reads the "name" and "link" extras, loadAuthPage
 * shows a non-cancelable progress dialog and loads the link, and the WebViewClient pushes the page
 * HTML into HtmlBridge on every resource load. Each bridge call runs on its own new thread and is
 * gated by canProcess and loadCount, so one qualifying call launches the next screen and later
 * calls do nothing until onResume reopens the gate. A 30-second timer sets timedOut, after which
 * the bridge shows a failure toast and closes the screen instead, waiting until onStart if the
 * screen is stopped.
 */
package com.renranex.images.videoplayerfo.Activity.Facebook;

import android.annotation.SuppressLint;
import android.app.ProgressDialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.web.parser.LinkParser;
import app.media.player.core.base.BaseActivity;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.util.concurrent.atomic.AtomicBoolean;

public class FBEventDialogActivity extends BaseActivity {
    private WebView webView;

    private ProgressDialog progressDialog;

    /**
     * File name from the "name" extra; when non-null it is used in preference to the name guessed
     * from the SD link.
     */
    private String videoName;
    /**
     * Page to load, from the "link" extra; when null nothing is loaded and only the timeout closes
     * the screen.
     */
    private String linkUrl;

    private Typeface typeface;
    /**
     * True between onStart and onStop; decides whether the timeout failure can be shown now or
     * must wait for the next onStart.
     */
    private boolean started;
    /**
     * Second gate next to canProcess: a pass goes on only while this is 0, and the first pass sets
     * it to 1.
     */
    private int loadCount = 0;
    /**
     * Atomic so that concurrent bridge threads race on compareAndSet and at most one wins; set
     * back to true in onCreate and onResume.
     */
    private final AtomicBoolean canProcess = new AtomicBoolean(true);
    private int retryCount = 0;
    /**
     * Set by markTimedOut and never cleared, so from then on every bridge call takes the failure
     * branch instead of parsing.
     */
    private boolean timedOut = false;


    public void loadAuthPage() {
        createProgressDialog();
        webView = (WebView) findViewById(R.id.vY);
        configureWebView();
        if (!progressDialog.isShowing()) progressDialog.show();

        if (linkUrl != null) {
            linkUrl = linkUrl.replace("m.facebook.com", "www.facebook.com");
            webView.loadUrl(linkUrl);
        }
    }

    /**
     * Called by the 30-second timer from onCreate and again from onStart when the flag is already
     * set; passing an empty string starts a bridge thread that skips parsing because timedOut is
     * true.
     */
    public void markTimedOut(){
        // the bridge shows the failure once timedOut is set and the screen is started
        timedOut=true;
        new HtmlBridge().processHTML("");
    }

    /**
     * Not cancelable, so back cannot dismiss it; only the bridge paths dismiss it.
     */
    public void createProgressDialog() {
        progressDialog = new ProgressDialog(FBEventDialogActivity.this);
        progressDialog.setMessage(getResources().getString(R.string.A1));
        progressDialog.setCancelable(false);

    }

    /**
     * Enables JavaScript for the injected script, replaces the default user agent with the fixed
     * string below, and registers HtmlBridge under the name HTMLOUT, which the script calls as
     * window.HTMLOUT.processHTML.
     */
    @SuppressLint("JavascriptInterface")
    public void configureWebView() {
        webView.getSettings().setJavaScriptEnabled(true);

        webView.getSettings().setUserAgentString("Mozilla/5.0 (Windows NT 10.0.15063.674; osmeta 10.3.2535) " +
                "AppleWebKit/602.1.1 (KHTML, like Gecko) Version/9.0 Safari/602.1.1 osmeta/10.3.2535 Build/2535 " +
                "[FBAN/FBW;FBAV/140.0.0.205.179;FBBV/74431143;FBDV/WindowsDevice;" +
                "FBMD/UX360CAK;FBSN/Windows;FBSV/10.0.15063.674;FBSS/2;FBCR/;FBID/desktop;FBLC/pl_PL;FBOP/45;FBRV/0]");
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            // enable hardware acceleration
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        } else {
            webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
        }

        webView.addJavascriptInterface(new HtmlBridge(), "HTMLOUT");

        // Injecting on every onLoadResource rather than on onPageFinished means the bridge can
        // receive HTML many times per page, including partial snapshots; the canProcess gate
        // absorbs the repeats.
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
                // hand the current page HTML to the bridge
                webView.loadUrl("javascript:window.HTMLOUT.processHTML('<html>'+document.getElementsByTagName('html')[0]" +
                        ".innerHTML+'</html>');");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                Log.i("Contains", "Auth URL");
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                Log.e("webview", "start");

            }

        });
    }

    /**
     * Each processHTML call starts its own thread, so parsing and the size requests leave the
     * calling thread and several calls may run at once.
     */
    public class HtmlBridge {
        @JavascriptInterface
        public void processHTML(final String html) {
            Log.i("processed html", html);
            new Thread(new Runnable() {
                @Override
                public void run() {
                    if (!timedOut) {
                        String sdlink = LinkParser.getSdLink(html);
                        if (sdlink != null) {
                            // HTML of 100 characters or fewer is skipped without using up the
                            // gate, so a later, fuller snapshot can still succeed.
                            if (html.length() > 100) {
                                // Exactly one thread flips canProcess from true to false; the
                                // losers, and every later call, fall through silently until
                                // onResume sets it true again.
                                if (canProcess.compareAndSet(true, false)) {
                                    if (loadCount == 0) {
                                        loadCount++;
                                        Log.e("ddd", "HERe");
                                        String hdlink = LinkParser.getHdLink(html);
                                        String _sdlink = LinkParser.getSdLink(html);
                                        if (hdlink != null || _sdlink != null) {
                                            // Name guessed from the SD link URL and its extension;
                                            // it is used only when no "name" extra was passed.
                                            String fname = URLUtil.guessFileName(_sdlink, null, MimeTypeMap.getFileExtensionFromUrl(_sdlink));
                                            // sdSize stays 0 if its request throws; hdSize stays
                                            // -1 when there is no HD link or its request throws.
                                            long sdSize = 0;
                                            long hdSize = -1;
                                            Bundle bundle = new Bundle();
                                            if (_sdlink != null) {
                                                bundle.putString("sdlink", _sdlink);
                                                try {
                                                    URL url = new URL(_sdlink);
                                                    URLConnection conn = url.openConnection();
                                                    // getContentLength opens the connection and returns
                                                    // the Content-Length header, or -1 when the server
                                                    // sends none, so -1 can also mean unknown; a header
                                                    // of 1048576 gives sdSize 1048576.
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
                                                // Dismissal is posted to the UI thread because this
                                                // code runs on the worker thread.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (progressDialog.isShowing())
                                                            progressDialog.dismiss();

                                                    }
                                                });
                                                // The bundle goes under the extra "fdata" with keys
                                                // sdlink, hdlink, fname, hdsize and sdsize; finish
                                                // removes this screen so back does not return to it.
                                                Intent intent = new Intent(FBEventDialogActivity.this, GenDownloadLinkActivity.class);
                                                if (videoName != null)
                                                    bundle.putString("fname", videoName);
                                                else bundle.putString("fname", fname);
                                                bundle.putLong("hdsize", hdSize);
                                                bundle.putLong("sdsize", sdSize);

                                                intent.putExtra("fdata", bundle);
                                                startActivity(intent);
                                                finish();

                                            } else {
                                                // Reached when the second parse finds no SD link;
                                                // the bundle then carries only hdsize -1, because no
                                                // HD request is made, and sdsize -1.
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (progressDialog.isShowing())
                                                            progressDialog.dismiss();

                                                    }
                                                });

                                                Intent intent = new Intent(FBEventDialogActivity.this, GenDownloadLinkActivity.class);
                                                bundle.putLong("hdsize", hdSize);
                                                bundle.putLong("sdsize", -1L);
                                                intent.putExtra("fdata", bundle);
                                                startActivity(intent);
                                                finish();

                                            }
                                        } else {
                                            // no link in the page: close the screen
                                            runOnUiThread(new Runnable() {
                                                @Override
                                                public void run() {
                                                    if (progressDialog.isShowing())
                                                        progressDialog.dismiss();
                                                    finish();
                                                }
                                            });
                                        }

                                    }

                                }

                            }

                        }
                    }else if(started) {
                        // After the timeout the failure is shown only while started; if the screen
                        // is stopped nothing happens here and onStart calls markTimedOut again to
                        // show it.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                if (progressDialog.isShowing()) progressDialog.dismiss();
                                Toast.makeText(getApplicationContext(), "Failed to generate download link", Toast.LENGTH_SHORT).show();
                                finish();

                            }
                        });
                    }


                }
            }).start();

        }
    }

    /**
     * The extras must be read before loadAuthPage because it uses linkUrl; the timeout runs on
     * this thread's looper 30000 ms, that is 30 seconds, after creation.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.G);

        CookieManager cookieManager = CookieManager.getInstance();
        // Before Lollipop the CookieSyncManager instance has to be created before cookies are
        // used; from Lollipop on, CookieManager works alone.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            CookieSyncManager.createInstance(this);
        }
        cookieManager.setAcceptCookie(true);
        typeface = Typeface.createFromAsset(getAssets(), "fonts/font.ttf");

        retryCount = 0;
        loadCount = 0;
        canProcess.set(true);
        videoName = getIntent().getStringExtra("name");
        linkUrl = getIntent().getStringExtra("link");
        loadAuthPage();
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                markTimedOut();
            }
        },30000);

    }


    /**
     * Coming back to this screen reopens the gate, allowing one more link pass.
     */
    @Override
    public void onResume() {
        super.onResume();
        canProcess.set(true);
        loadCount = 0;
    }


    /**
     * Replays a timeout that fired while the screen was stopped, now that the failure can be
     * shown.
     */
    @Override
    public void onStart() {
        super.onStart();
        started = true;
        if (timedOut) markTimedOut();
    }

    @Override
    public void onStop() {
        super.onStop();
        started = false;
    }
}
