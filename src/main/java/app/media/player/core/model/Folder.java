/*
 * Holds a named folder and its videos. getVideos returns the live list, so callers fill the folder
 * by adding to that list.
 */
package app.media.player.core.model;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder of the device that holds videos.
 */
public class Folder {
    private final String name;
    private final List<VideoItem> videos = new ArrayList<>();

    public Folder(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public List<VideoItem> getVideos() {
        return videos;
    }
}
