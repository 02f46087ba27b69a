/*
 * Shows picture folders in a grid, using the shared media_item Holder. Each cell shows the
 * folder's cover, name and picture count. A tap passes the folder's path and name to the
 * GalleryClickListener given to the constructor.
 */
package app.media.player.core.ui.gallery.items;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import app.media.player.core.base.adapter.FolderAdapter.Holder;

import com.bumptech.glide.Glide;
import com.renranex.images.videoplayerfo.R;

import java.util.ArrayList;

/**
 * The picture folders in a grid: each with its cover, its name and its count.
 */
public class FolderAdapter extends RecyclerView.Adapter<Holder> {
    private final ArrayList<ImageFolder> folders;
    private final Context context;
    private final GalleryClickListener listener;

    public FolderAdapter(ArrayList<ImageFolder> folders, Context context, GalleryClickListener listener) {
        this.folders = folders;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        ImageFolder folder = folders.get(position);
        // The folder icon stands in until the cover loads, and stays if there is no cover.
        Glide.with(context).load(folder.getCoverPath()).placeholder(R.drawable.ic_folder).into(holder.thumb);
        holder.name.setText(folder.getFolderName());
        // The count shows as a bare number, for example "12".
        holder.info.setText(String.valueOf(folder.getCount()));
        // The listener gets the path and name rather than a position, so the grid's order does not
        // matter to it.
        holder.itemView.setOnClickListener(v -> listener.onFolderClicked(folder.getPath(), folder.getFolderName()));
    }

    @Override
    public int getItemCount() {
        return folders.size();
    }
}
