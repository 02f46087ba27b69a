package app.media.player.core.ui.gallery.items;

/**
 * A folder of pictures: where it is, its name, the picture on its cover and how many it holds.
 */
public class ImageFolder {
    private String path;
    private String folderName;
    private String coverPath;
    private int count;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getCoverPath() {
        return coverPath;
    }

    public void setCoverPath(String coverPath) {
        this.coverPath = coverPath;
    }

    public int getCount() {
        return count;
    }

    public void incrementCount() {
        count++;
    }
}
