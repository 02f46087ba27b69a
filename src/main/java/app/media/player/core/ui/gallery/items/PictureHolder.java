/*
 * Holds the cell of a picture in the grid, keeping only its thumbnail view.
 */
package app.media.player.core.ui.gallery.items;

import android.view.View;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.R;

/**
 * A picture of the grid.
 */
public class PictureHolder extends RecyclerView.ViewHolder {
    public final ImageView imageView;

    public PictureHolder(View view) {
        super(view);
        // This takes the thumb view of the inflated media_item layout.
        imageView = view.findViewById(R.id.thumb);
    }
}
