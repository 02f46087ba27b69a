/*
 * Keeps the background-play switch and the screen orientation in the "rotation_settings"
 * preferences file. Each getter returns a default when the key was never written.
 */
package app.media.player.core.playback.settings;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;

/**
 * The player's background-play switch and screen orientation, kept in SharedPreferences.
 */
public class RotationSettings {
    private final SharedPreferences prefs;

    private RotationSettings(Context context) {
        prefs = context.getSharedPreferences("rotation_settings", Context.MODE_PRIVATE);
    }

    /**
     * Each call makes a new wrapper, but Android hands back the same SharedPreferences object for
     * a given file name in a process. So every instance reads and writes the same values.
     */
    public static RotationSettings getInstance(Context context) {
        return new RotationSettings(context.getApplicationContext());
    }

    public boolean isBackgroundPlayEnabled() {
        return prefs.getBoolean("background_play", false);
    }

    public void setBackgroundPlayEnabled(boolean enabled) {
        // apply() updates memory at once and writes to disk in the background.
        prefs.edit().putBoolean("background_play", enabled).apply();
    }

    /** An ActivityInfo.SCREEN_ORIENTATION_ value. */
    public int getOrientation() {
        // FULL_SENSOR is returned until an orientation has been stored.
        return prefs.getInt("orientation", ActivityInfo.SCREEN_ORIENTATION_FULL_SENSOR);
    }

    public void setOrientation(int orientation) {
        prefs.edit().putInt("orientation", orientation).apply();
    }
}
