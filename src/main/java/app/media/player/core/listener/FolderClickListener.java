package app.media.player.core.listener;

import app.media.player.core.model.Folder;

import java.util.List;

/**
 * Told which folder of the shown list was tapped.
 */
public interface FolderClickListener {
    void onItemClick(List<Folder> folders, int position);
}
