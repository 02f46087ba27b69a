package app.media.player.core.listener;

import app.media.player.core.model.VideoItem;

/**
 * Told when a video has been deleted from the device.
 */
public interface VideoRemovedListener {
    void onVideoRemoved(VideoItem videoItem);
}
