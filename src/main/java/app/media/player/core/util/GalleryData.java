package app.media.player.core.util;

/**
 * State shared by the gallery screens.
 */
public class GalleryData {
    /** The number of pictures in the open folder. */
    public static int imageCount;
}
