/*
 * A WebView browser that lets only facebook.com hosts load and rewrites inline video elements on
 * each page so that tapping one calls back into Java with the video's source URL and id. onCreate
 * wires the views, configures the WebView and loads the start URL. Page callbacks keep the URL
 * bar, progress bar, loading icon and navigation buttons up to date. A tapped video goes from
 * processVideo to showDownloadDialog, then startDownload, then downloadVideo on a worker thread,
 * which opens GenDownloadLinkActivity with the link, a guessed file name and the content length.
 * isLoading is shared by the progress callback, onPageFinished and stopprocess, while canOpenEvent
 * and isStarted together decide when an events page opens FBEventDialogActivity.
 */
package com.renranex.images.videoplayerfo.Activity.Facebook;

import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JavascriptInterface;
import android.webkit.MimeTypeMap;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.NetworkHelper;
import app.media.player.core.util.ActivityHelper;
import app.media.player.core.util.AppState;
import app.media.player.core.util.NoticePrefs;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;

public class BrowserActivity extends BaseActivity {
   public Button okButton;
   public CheckBox dontShowAgain;
   /**
    * Kept as a field so the OK button's listener inside showNoticeDialog can dismiss the same
    * dialog it belongs to.
    */
   public Dialog noticeDialog;
   public ImageView backButton;
   public ImageView closeButton;

   private RelativeLayout backLayout;
   private RelativeLayout forwardLayout;
   private RelativeLayout homeLayout;
   private RelativeLayout stopLayout;
   private ImageView backIcon;
   private ImageView forwardIcon;
   private ImageView loadingIcon;
   private ImageView stopIcon;
   private ImageView homeIcon;
   private EditText urlEditText;
   private WebView webView;
   private ProgressBar progressBar;
   /**
    * True between onStart and onStop, so the events dialog is only launched while this activity is
    * visible.
    */
   private boolean isStarted = true;
   /**
    * Re-armed on every onPageStarted and cleared when the events dialog is launched, so one
    * navigation opens that dialog at most once.
    */
   private boolean canOpenEvent = true;
   private String startUrl;
   private Typeface typeface;
   private NetworkHelper networkHelper;
   private AdView adView;
   private AdRequest adRequest;
   private SwipeRefreshLayout swipeRefresh;
   /**
    * Set by the progress callback and cleared at 100% and in onPageFinished; stopprocess reads it
    * to choose between stopping and reloading.
    */
   private boolean isLoading = false;

   @Override
   public void onCreate(Bundle savedInstanceState) {
      super.onCreate(savedInstanceState);
      setContentView(R.layout.D);
	   networkHelper = new NetworkHelper(this);
      // Must come after networkHelper is created, because showNoticeIfNeeded asks it whether the
      // notice is due.
      showNoticeIfNeeded();
	  CookieManager cookieManager = CookieManager.getInstance();
      // On API levels below 21 the CookieSyncManager instance has to exist for cookies to be kept,
      // so it is created before cookies are enabled.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
         CookieSyncManager.createInstance(this);
      }
      cookieManager.setAcceptCookie(true);
      // A caller can pass a starting page in the "url" extra; without it the mobile Facebook home
      // page is used.
      startUrl = getIntent().getStringExtra("url");
      if (startUrl == null)
         startUrl = "https://m.facebook.com";
      // initViews must run before setupWebView and updateNavButtons, because both dereference the
      // view fields it fills in.
      initViews();
      setupWebView();
      updateNavButtons();
	  
	  LinearLayout mll1 = findViewById(R.id.Ux);
      LinearLayout mll2 = findViewById(R.id.Ax);
	  LinearLayout mll3 = findViewById(R.id.lx);
 

	 

		    // The global ads flag decides whether the container mll3 is shown; when ads are on,
		    // all three layouts are handed to the banner loader.
		    if (ActivityHelper.adsEnabled) {
		
		        mll3.setVisibility(View.VISIBLE);
			            ActivityHelper.loadBannerAd(this, mll2, mll1, mll3, 0, false);
			        } else {
			
			            mll3.setVisibility(View.GONE);
			        }
      // Show notice dialog if needed
      if (NoticePrefs.shouldShowNotice()) {
         showNoticeDialog();
      }
   }

   /**
    * Not cancelable, so only the OK button closes it; the "don't show again" choice is written to
    * NoticePrefs only when the box is checked at the moment OK is pressed.
    */
   private void showNoticeDialog() {
      noticeDialog = new Dialog(this);
      noticeDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
      noticeDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      noticeDialog.setContentView(R.layout.Q0); 
      noticeDialog.getWindow().setWindowAnimations(R.style.Je);
      noticeDialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                         ViewGroup.LayoutParams.WRAP_CONTENT);
      noticeDialog.setCancelable(false);

      noticeDialog.show();

      dontShowAgain = noticeDialog.findViewById(R.id.nb); 
      okButton = noticeDialog.findViewById(R.id.c9); 

      okButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            if (dontShowAgain.isChecked()) {
               NoticePrefs.setNoticeDismissed(true);
            }
            noticeDialog.dismiss();
         }
      });
   }

   /**
    * Binds the toolbar views and routes clicks: the back layout and back button both go to
    * backpressedClick, the home layout and icon both go to homeclick, and the close button goes to
    * the exit dialog by way of onBackPressed.
    */
   public void initViews() {
      urlEditText = findViewById(R.id.oj); 
      webView = findViewById(R.id.vY);

      progressBar = findViewById(R.id.yI);
      backLayout = findViewById(R.id.z8); 
      forwardLayout = findViewById(R.id.E8);
      homeLayout = findViewById(R.id.G8); 
      stopLayout = findViewById(R.id.O8); 

      backIcon = findViewById(R.id.nu);
      backButton = findViewById(R.id.vu);
      forwardIcon = findViewById(R.id.pu);
      stopIcon = findViewById(R.id.qu);
      homeIcon = findViewById(R.id.Du);
      loadingIcon = findViewById(R.id.su);
      closeButton = findViewById(R.id.uu);
      
      
      backLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               backpressedClick(v);
            }
         });
      backButton.setOnClickListener(new View.OnClickListener() {
         @Override
         public void onClick(View v) {
            backpressedClick(v);
         }
      });

      forwardLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               forwardclick(v);
            }
         });

      homeLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               homeclick(v);
            }
         });

      homeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               homeclick(v);
            }
         });

stopLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick (View view) {
                stopprocess(view);
            }
        });

      // Typing in the URL bar is handled by onUrlKey, which only reacts to Enter.
      urlEditText.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
               return onUrlKey(v, keyCode, event);
            }
         });

      closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               onBackPressed();
            }
         });
   }

   public void setupWebView() {
      urlEditText.setText(startUrl);
      webView.loadUrl(startUrl);
      // Exposes this activity to page scripts as "FBVDownloader"; scripts can call only methods
      // marked @JavascriptInterface, here processVideo.
      webView.addJavascriptInterface(this, "FBVDownloader");
      webView.getSettings().setJavaScriptEnabled(true);
      webView.getSettings().setSupportZoom(true);
      webView.getSettings().setBuiltInZoomControls(true);
      webView.getSettings().setRenderPriority(WebSettings.RenderPriority.HIGH);
      // LOAD_CACHE_ELSE_NETWORK serves a cached copy whenever one exists, even a stale one, and
      // goes to the network only otherwise.
      webView.getSettings().setCacheMode(WebSettings.LOAD_CACHE_ELSE_NETWORK);
      webView.getSettings().setAppCacheEnabled(true);
      webView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
      webView.getSettings().setDomStorageEnabled(true);
      webView.getSettings().setLayoutAlgorithm(WebSettings.LayoutAlgorithm.NARROW_COLUMNS);
      webView.getSettings().setUseWideViewPort(true);
      webView.getSettings().setSavePassword(true);
      webView.getSettings().setSaveFormData(true);
      webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
               progressBar.setVisibility(View.VISIBLE);
               progressBar.setProgress(newProgress);
               loadingIcon.setImageResource(R.drawable.M2);
			   isLoading = true;
               if (newProgress >= 100) {
                  progressBar.setVisibility(View.GONE);
                  loadingIcon.setImageResource(R.drawable.B3);
				  isLoading = false;
               }
               super.onProgressChanged(view, newProgress);
            }
         });

      webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {

               view.loadUrl("javascript:(function prepareVideo() { var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1){" +
                            "delete el[i].dataset.sigil;" +
                            "console.log(i);var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBVDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                            "}}})()");

               view.loadUrl("javascript:( window.onload=prepareVideo;)()");
            }

            @Override
            public void onPageFinished(WebView view, String url) {
               isLoading = false;
               updateNavButtons();
               view.loadUrl("javascript:(function() { var el = document.querySelectorAll('div[data-sigil]');" +
                            "for(var i=0;i<el.length; i++){var sigil = el[i].dataset.sigil;" +
                            "if(sigil.indexOf('inlineVideo') > -1){" +
                            "delete el[i].dataset.sigil;" +
                            "var jsonData = JSON.parse(el[i].dataset.store);" +
                            "el[i].setAttribute('onClick', 'FBVDownloader.processVideo(\"'+jsonData['src']+'\",\"'+jsonData['videoID']+'\");');" +
                            "}}})()");
               Log.e("WEBVIEWFIN", url);
               progressBar.setVisibility(View.GONE);
               urlEditText.setText(url);
               // For example, finishing a page under /events/ while the activity is visible and
               // canOpenEvent is still true launches the dialog once; a later finish with no new
               // onPageStarted does not launch it again.
               if (url.contains("/events/") && canOpenEvent && isStarted) {
                  canOpenEvent = false;
                  Intent dialogIntent = new Intent(getApplicationContext(), FBEventDialogActivity.class);
                  dialogIntent.putExtra("link", url);
                  startActivity(dialogIntent);

               }
               super.onPageFinished(view, url);

            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
               urlEditText.setText(url);
               // Each new navigation allows the events dialog to open again.
               canOpenEvent = true;
               super.onPageStarted(view, url, favicon);

            }
            
            @Override
            public boolean shouldOverrideUrlLoading(WebView wv, WebResourceRequest url) {
                  String host = url.getUrl().getHost();
                  if (isFacebookHost(host)) {
                     return false;
                  }
		        Toast.makeText(BrowserActivity.this, "Invalid Website", Toast.LENGTH_SHORT).show();
                  return true;
               }
         });
   }

   /**
    * The host is lowercased before matching: "M.Facebook.com" becomes "m.facebook.com" and matches
    * the ".facebook.com" suffix, "notfacebook.com" fails because the dot is required, and a null
    * host, as in URLs that have none, returns false.
    */
   private static boolean isFacebookHost(String host) {
      if (host == null) {
         return false;
      }
      String h = host.toLowerCase(java.util.Locale.ROOT);
      return h.equals("facebook.com") || h.endsWith(".facebook.com");
   }

   /**
    * Enables the back and forward layouts from the WebView history and shows the standalone back
    * button only when there is a page to go back to; it is called from onCreate and after every
    * page finish.
    */
   public void updateNavButtons() {
      backLayout.setEnabled(webView.canGoBack());
      forwardLayout.setEnabled(webView.canGoForward());

      if (webView.canGoBack()) {
         backIcon.setImageResource(R.drawable.G2);
          backButton.setVisibility(View.VISIBLE);
      } else {
         backIcon.setImageResource(R.drawable.H2);
          backButton.setVisibility(View.GONE);
      }

      if (webView.canGoForward()) {
         forwardIcon.setImageResource(R.drawable.U2);
      } else {
         forwardIcon.setImageResource(R.drawable.U2);
      }
   }

   @Override
   public void onBackPressed() {
      showExitDialog();
   }

   @JavascriptInterface
   public void processVideo(final String url, final String videoId) {
      if (url != null) {
         runOnUiThread(new Runnable() {
               @Override
               public void run() {
                  showDownloadDialog(url, videoId);
               }
            });
         Log.e("WEBVIEWJS", url);
      } else {
         Log.e("null", "null return");
      }
   }




    /**
     * Acts as a toggle: while a page is loading it stops the load, otherwise it reloads and marks
     * the page as loading, so the next tap stops it.
     */
    public void stopprocess(View v){
    	if(isLoading){
			webView.stopLoading();
			isLoading=false;
		}
		else{
			webView.reload();
			isLoading=true;
		}
	}




   /**
    * The cancel view dismisses the dialog and the download view starts the download;
    * showExitDialog reuses the same layout with a different title.
    */
   public void showDownloadDialog(final String url, final String videoId) {
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      View dialogView = getLayoutInflater().inflate(R.layout.P0, null);

      TextView cancel = dialogView.findViewById(R.id.zU);
      TextView download = dialogView.findViewById(R.id.FU);

      cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissDialogView(dialog, v);
            }
         });

      download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               startDownload(url, videoId, dialog, view);
            }
         });

      dialog.setView(dialogView);
      dialog.getWindow().setWindowAnimations(R.style.Je);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      if (!dialog.isShowing()) {
         dialog.show();
      }
   }

	/**
	 * Dismisses only if the dialog is still showing, so a second tap does nothing.
	 */
	public static void dismissDialogView(AlertDialog dialog, View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

   /**
    * The dialog is closed right away while the network work continues on its own thread.
    */
   public void startDownload(final String url, final String videoId, AlertDialog dialog, View view) {
      new Thread(new Runnable() {
            @Override
            public void run() {
               downloadVideo(url, videoId);
            }
         }).start();
      if (dialog.isShowing()) {
         dialog.dismiss();
      }
   }

   /**
    * Runs on the worker thread started by startDownload, because opening the connection to read
    * the content length is network I/O. The Bundle is sent under "fdata" with keys sdlink, fname,
    * hdsize and sdsize.
    */
   public void downloadVideo(final String url, final String videoId) {
	  String filename = URLUtil.guessFileName(url, null, MimeTypeMap.getFileExtensionFromUrl(url));

	  Bundle b = new Bundle();
	  b.putString("sdlink", url);
	  long fsize;
	  try {
		  URL u = new URL(url);
		  URLConnection uc = u.openConnection();
		  // getContentLength returns -1 when the server gives no length; an IOException also leads
		  // to -1, so the receiver must accept -1 for an unknown size.
		  fsize = uc.getContentLength();
	  } catch (IOException e) {
		  e.printStackTrace();
		  fsize = -1;
	  }
	  Intent intent = new Intent(this, GenDownloadLinkActivity.class);
	  b.putString("fname", filename);
	  // Only one link is known here, so the HD size is always -1.
	  b.putLong("hdsize", -1);
	  b.putLong("sdsize", fsize);
	  intent.putExtra("fdata", b);
     
	  startActivity(intent);

   }

   /**
    * Reuses the download dialog's layout with its title replaced by a string resource; the button
    * that downloads in showDownloadDialog confirms exit here.
    */
   public void showExitDialog() {
      final AlertDialog dialog = new AlertDialog.Builder(this).create();
      View dialogView = getLayoutInflater().inflate(R.layout.P0, null);

      TextView title = dialogView.findViewById(R.id.sU);
      TextView cancel = dialogView.findViewById(R.id.zU);
      TextView download = dialogView.findViewById(R.id.FU);

      title.setText(getResources().getString(R.string.F));
      cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               dismissDialog(dialog, v);
            }
         });

      download.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               confirmExit(dialog, view);
            }
         });

      dialog.setView(dialogView);
      dialog.getWindow().setWindowAnimations(R.style.Je);
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
      if (!dialog.isShowing()) {
         dialog.show();
      }
   }

	public static void dismissDialog(AlertDialog dialog, View v) {
		if (dialog.isShowing()) {
			dialog.dismiss();
		}
	}

   /**
    * finish runs inside the interstitial callback whether or not an ad was shown, so the activity
    * closes only after the ad flow completes.
    */
   public void confirmExit(AlertDialog dialog, View view) {
      if (dialog.isShowing()) {
         dialog.dismiss();
      }
      ActivityHelper.showInterstitial(this,new ActivityHelper.AdCallback() {
            @Override
            public void onComplete(boolean adShown) {
               finish();
            }
         });
   }

   /**
    * Shows the network notice at most once per check: the flag is cleared right after the dialog
    * is shown, and OK only hides the dialog.
    */
   public void showNoticeIfNeeded() {
      if (networkHelper.isNoticeNeeded()) {
         final AlertDialog dialog = new AlertDialog.Builder(this).create();
         dialog.setTitle(getResources().getString(R.string.t3));
         dialog.setMessage(getResources().getString(R.string.i3));
         dialog.setButton(DialogInterface.BUTTON_POSITIVE, "OK", new DialogInterface.OnClickListener() {
               @Override
               public void onClick(DialogInterface dialogInterface, int which) {
                  dialog.hide();
               }
            });
         dialog.getWindow().setWindowAnimations(R.style.Je);
         if (!dialog.isShowing()) {
            dialog.show();
         }
         networkHelper.setNoticeNeeded(false);

      }
   }

   @Override
   public void onResume() {
      super.onResume();
      // While the shared AppState flag is set, this browser closes as soon as it comes back to the
      // foreground.
      if (AppState.openListingOnResume) {
         finish();
      }
   }

   @Override
   public void onStop() {
      super.onStop();
      isStarted = false;
   }

   @Override
   public void onStart() {
      super.onStart();
      isStarted = true;
   }

   /**
    * Static accessors and setters give other classes access to this activity's private state; each
    * setter returns the value it stored.
    */
   public static boolean setLoading(BrowserActivity activity, boolean value)
   {
       activity.isLoading = value;
       return value;
   }

   public static EditText getUrlEditText(BrowserActivity activity)
   {
       return activity.urlEditText;
   }

   public static boolean getCanOpenEvent(BrowserActivity activity)
   {
       return activity.canOpenEvent;
   }

   public static boolean setCanOpenEvent(BrowserActivity activity, boolean value)
   {
       activity.canOpenEvent = value;
       return value;
   }

   public static boolean isStarted(BrowserActivity activity)
   {
       return activity.isStarted;
   }

   public static ProgressBar getProgressBar(BrowserActivity activity)
   {
       return activity.progressBar;
   }

   public static ImageView getLoadingIcon(BrowserActivity activity)
   {
       return activity.loadingIcon;
   }

   public boolean onUrlKey(View view, int keyCode, KeyEvent keyEvent) {
      if (keyEvent.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER && !TextUtils.isEmpty(urlEditText.getText())) {
         if (!urlEditText.getText().toString().startsWith("http")) {
            webView.loadUrl("https://" + urlEditText.getText().toString());
            return true;
         } else {
            webView.loadUrl(urlEditText.getText().toString());
            return true;
         }

      } else return false;
   }

   /**
    * goBack is guarded by canGoBack, so a tap with no history does nothing.
    */
   public void backpressedClick(View view) {
      if (webView.canGoBack()) {
         webView.goBack();
      }
   }

   public void forwardclick(View view) {
      if (webView.canGoForward()) {
         webView.goForward();
      }
   }

   /**
    * Always opens the mobile Facebook home page, not the startUrl passed in the intent.
    */
   public void homeclick(View view) {
      webView.loadUrl("https://m.facebook.com");
   }
}
