/*
 * Formats byte counts in binary steps of 1024, from B up to at most TB.
 */
package app.media.player.core.util;

import java.util.Locale;

/**
 * Writes a byte count for people, e.g. 1536 as "1.5 KB".
 */
public class SizeFormatter {
    private static final String[] UNITS = {"KB", "MB", "GB", "TB"};

    public static String format(long bytes) {
        if (bytes < 1024) {
            return bytes + " B";
        }
        double size = bytes;
        int unit = -1;
        // unit starts at -1 so that the first division lands on KB: 1536 gives 1.5 and "KB". The
        // cap keeps the index in range, so very large sizes show as many TB.
        while (size >= 1024 && unit < UNITS.length - 1) {
            size /= 1024;
            unit++;
        }
        return String.format(Locale.US, "%.1f %s", size, UNITS[unit]);
    }
}
