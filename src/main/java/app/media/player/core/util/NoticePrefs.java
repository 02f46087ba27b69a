package app.media.player.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's feature switches, kept in SharedPreferences. The defaults leave every screen reachable.
 */
public class NoticePrefs {
    private static SharedPreferences prefs;

    public static void init(Context context) {
        prefs = context.getApplicationContext().getSharedPreferences("notice_prefs", Context.MODE_PRIVATE);
    }

    /** 1: LetsgoActivity is the first screen, 2: NextActivity is, else MainActivity. */
    public static int getLaunchMode() {
        return prefs.getInt("launch_mode", 1);
    }

    public static boolean isNextScreenEnabled() {
        return prefs.getBoolean("next_screen", true);
    }

    public static boolean isVideoCallEnabled() {
        return prefs.getBoolean("video_call", true);
    }

    public static boolean isVpnEnabled() {
        return prefs.getBoolean("vpn", true);
    }

    public static boolean isExitDialogEnabled() {
        return prefs.getBoolean("exit_dialog", true);
    }

    public static boolean isDefaultLayout() {
        return prefs.getBoolean("default_layout", true);
    }

    public static boolean shouldShowNotice() {
        return prefs.getBoolean("show_notice", true);
    }

    /** Stores that the browser notice was dismissed for good: true keeps it away. */
    public static void setNoticeDismissed(boolean dismissed) {
        prefs.edit().putBoolean("show_notice", !dismissed).apply();
    }
}
