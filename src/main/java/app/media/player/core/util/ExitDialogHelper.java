/*
 * Shows an exit confirmation. Exit calls finishAffinity, which closes this activity and those
 * below it with the same affinity; Cancel only dismisses.
 */
package app.media.player.core.util;

import android.app.Activity;

import androidx.appcompat.app.AlertDialog;

/**
 * Asks before the app closes.
 */
public class ExitDialogHelper {
    public static void show(Activity activity) {
        new AlertDialog.Builder(activity)
                .setMessage("Do you want to exit?")
                .setPositiveButton("Exit", (dialog, which) -> activity.finishAffinity())
                .setNegativeButton("Cancel", null)
                .show();
    }
}
