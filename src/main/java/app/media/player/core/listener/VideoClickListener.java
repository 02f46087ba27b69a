package app.media.player.core.listener;

import app.media.player.core.model.VideoItem;

import java.util.List;

/**
 * Told which video of the shown list was tapped.
 */
public interface VideoClickListener {
    void onVideoClick(List<VideoItem> videos, int position);
}
