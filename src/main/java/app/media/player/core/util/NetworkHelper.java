package app.media.player.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The download screens' remembered choices.
 */
public class NetworkHelper {
    private final SharedPreferences prefs;

    public NetworkHelper(Context context) {
        prefs = context.getSharedPreferences("download_prefs", Context.MODE_PRIVATE);
    }

    /** True until the first-run notice has been shown. */
    public boolean isNoticeNeeded() {
        return prefs.getBoolean("notice_needed", true);
    }

    public void setNoticeNeeded(boolean needed) {
        prefs.edit().putBoolean("notice_needed", needed).apply();
    }

    /** Remembers that high quality was chosen. */
    public void onHdSelected() {
        prefs.edit().putBoolean("hd_selected", true).apply();
    }

    public void setRememberChoice(boolean remember) {
        prefs.edit().putBoolean("remember_choice", remember).apply();
    }
}
