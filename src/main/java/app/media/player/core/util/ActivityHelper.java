package app.media.player.core.util;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.widget.LinearLayout;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the ad part of the helper library. The ad network is a service that is not rebuilt
 * here: no ad loads and no ad shows, the ad containers stay empty, and every callback runs at once
 * with false.
 */
public class ActivityHelper {

    /**
     * Told when an ad has closed, or at once when none was shown.
     */
    public interface AdCallback {
        void onComplete(boolean adShown);
    }

    /** Whether the screens give room to ad containers. */
    public static boolean adsEnabled = false;
    /** The ad shown on leaving the app; none loads here. */
    public static Object exitAd;
    /** The native ad shown at the head of lists; none loads here. */
    public static Object nativeAd;
    /** The ads placed between list items. */
    public static final List<Object> adItems = new ArrayList<>();

    /** The interstitial shown before going forward to another screen. */
    public static void showInterstitial(Activity activity, AdCallback callback) {
        callback.onComplete(false);
    }

    /** The interstitial shown when leaving a screen. */
    public static void showBackInterstitial(Activity activity, AdCallback callback) {
        callback.onComplete(false);
    }

    public static void loadBannerAd(Activity activity, LinearLayout adView, LinearLayout placeholder, LinearLayout container, int index, boolean small) {
    }

    public static void loadNativeAd(Activity activity, LinearLayout adView, LinearLayout placeholder, LinearLayout container, int index, boolean small) {
    }

    public static boolean isNetworkAvailable(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }
}
