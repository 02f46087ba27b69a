package app.media.player.core.ui.gallery.items;

import java.util.ArrayList;

/**
 * Told which picture or picture folder was tapped.
 */
public interface GalleryClickListener {
    void onPictureClicked(PictureHolder holder, int position, ArrayList<PictureItem> pictures);

    void onFolderClicked(String path, String name);
}
