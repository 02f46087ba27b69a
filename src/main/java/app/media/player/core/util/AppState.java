package app.media.player.core.util;

/**
 * State shared between the download screens.
 */
public class AppState {
    /** Set when a download has started: the link screens then open the downloads listing. */
    public static boolean openListingOnResume;
}
