/*
 * Shows a folder's pictures in a grid. Each cell's ImageView gets a transition name built from its
 * position. A tap passes the holder, its current adapter position and the whole list to the
 * GalleryClickListener, which has what it needs to open the browser with a shared transition.
 */
package app.media.player.core.ui.gallery.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renranex.images.videoplayerfo.R;

import java.util.ArrayList;

/**
 * A folder's pictures in a grid; each picture's view is named "<position>picture" for the shared
 * transition into the browser.
 */
public class PictureAdapter extends RecyclerView.Adapter<PictureHolder> {
    private final ArrayList<PictureItem> pictures;
    private final Context context;
    private final GalleryClickListener listener;

    public PictureAdapter(ArrayList<PictureItem> pictures, Context context, GalleryClickListener listener) {
        this.pictures = pictures;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public PictureHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new PictureHolder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(PictureHolder holder, int position) {
        // Only the picture is bound. The name and info views of media_item are left as inflated.
        Glide.with(context).load(pictures.get(position).getPicturePath()).placeholder(R.drawable.ic_folder).into(holder.imageView);
        // The name is, for example, "5picture" for the sixth cell. It is unique within the grid as
        // long as every picture has its own position.
        ViewCompat.setTransitionName(holder.imageView, position + "picture");
        // The holder is passed so the listener can reach its imageView for the transition. The
        // position is read at tap time.
        holder.itemView.setOnClickListener(v -> listener.onPictureClicked(holder, holder.getAdapterPosition(), pictures));
    }

    @Override
    public int getItemCount() {
        return pictures.size();
    }
}
