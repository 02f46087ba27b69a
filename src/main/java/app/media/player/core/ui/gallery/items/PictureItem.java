/*
 * Describes one picture as three strings, each null until set. It is Serializable so a list of
 * them can travel in a Bundle to PictureBrowserFragment.
 */
package app.media.player.core.ui.gallery.items;

/**
 * One picture of a folder.
 */
public class PictureItem implements java.io.Serializable {
    private String pictureName;
    private String picturePath;
    /**
     * The size is kept as a string as given, not as a number.
     */
    private String pictureSize;

    public String getPictureName() {
        return pictureName;
    }

    public void setPictureName(String pictureName) {
        this.pictureName = pictureName;
    }

    public String getPicturePath() {
        return picturePath;
    }

    public void setPicturePath(String picturePath) {
        this.picturePath = picturePath;
    }

    public String getPictureSize() {
        return pictureSize;
    }

    public void setPictureSize(String pictureSize) {
        this.pictureSize = pictureSize;
    }
}
