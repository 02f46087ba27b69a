package app.media.player.core.model;

/**
 * One video of the device, as the lists, the player and the media info read it. Travels between
 * screens as Gson JSON.
 */
public class VideoItem {
    private String title;
    private String path;
    /** Seconds since the epoch, as MediaStore's date_added. */
    private long date;
    /** The folder that holds the file. */
    private String location;
    private String extension;
    private String resolution;

    public VideoItem() {
    }

    public VideoItem(String title, String path, long date, String location, String extension, String resolution) {
        this.title = title;
        this.path = path;
        this.date = date;
        this.location = location;
        this.extension = extension;
        this.resolution = resolution;
    }

    public String getTitle() {
        return title;
    }

    public String getPath() {
        return path;
    }

    public long getDate() {
        return date;
    }

    public String getLocation() {
        return location;
    }

    public String getExtension() {
        return extension;
    }

    public String getResolution() {
        return resolution;
    }
}
