/*
 * Shows video folders in a grid and filters them by name. The adapter binds from shown, while the
 * filter searches folders. Both fields point to the same list until a filter publishes its matches
 * or updateFolders resets them. A tap sends the shown list and the tapped index to the hosting
 * context, which must implement FolderClickListener. NameFilter is the filter shared with
 * VideoAdapter, and Holder is the cell shared with the other grids.
 */
package app.media.player.core.base.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.player.core.listener.FolderClickListener;
import app.media.player.core.model.Folder;

import com.renranex.images.videoplayerfo.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * The video folders in a grid. Taps go to the FolderClickListener that the screen is; the filter
 * keeps the folders whose name holds the typed text.
 */
public class FolderAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> implements Filterable {
    private final Context context;
    private List<Folder> folders;
    /**
     * This is the list the grid binds and counts. It is either the full list or the last published
     * set of matches.
     */
    private List<Folder> shown;

    public FolderAdapter(Context context, List<Folder> folders) {
        this.context = context;
        this.folders = folders;
        this.shown = folders;
    }

    /**
     * The new list replaces both fields, so any filter in effect is dropped and every folder shows
     * again.
     */
    public void updateFolders(List<Folder> folders) {
        this.folders = folders;
        this.shown = folders;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        Folder folder = shown.get(position);
        holder.thumb.setImageResource(R.drawable.ic_folder);
        holder.name.setText(folder.getName());
        // This is the size of the folder's video list, for example "3 videos".
        holder.info.setText(folder.getVideos().size() + " videos");
        // The index is read at tap time instead of using the captured position, so it stays right
        // after rows move. It indexes shown, so it matches the filtered list that is passed. A tap
        // throws ClassCastException if the context does not implement FolderClickListener.
        holder.itemView.setOnClickListener(v -> ((FolderClickListener) context).onItemClick(shown, holder.getAdapterPosition()));
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        // The filter captures folders as it is when getFilter is called. A filter taken before a
        // later updateFolders still searches the old list.
        return new NameFilter<Folder>(folders) {
            @Override
            String nameOf(Folder folder) {
                return folder.getName();
            }

            @Override
            void show(List<Folder> matches) {
                shown = matches;
                notifyDataSetChanged();
            }
        };
    }

    /**
     * Keeps the items whose name holds the typed text, whatever its case.
     */
    abstract static class NameFilter<T> extends Filter {
        private final List<T> items;

        NameFilter(List<T> items) {
            this.items = items;
        }

        abstract String nameOf(T item);

        abstract void show(List<T> matches);

        @Override
        protected FilterResults performFiltering(CharSequence constraint) {
            // Both sides are lower-cased with Locale.ROOT, so "Cam" matches "camera". An empty
            // query matches every non-null item, because every string contains "".
            String query = constraint.toString().toLowerCase(Locale.ROOT);
            List<T> matches = new ArrayList<>();
            for (T item : items) {
                // Null items never match, so they never reach show().
                if (item != null && nameOf(item).toLowerCase(Locale.ROOT).contains(query)) {
                    matches.add(item);
                }
            }
            // Android runs performFiltering off the main thread and publishResults on it. That
            // means show() may touch the adapter, but this method must not.
            FilterResults results = new FilterResults();
            results.values = matches;
            return results;
        }

        @Override
        @SuppressWarnings("unchecked")
        protected void publishResults(CharSequence constraint, FilterResults results) {
            // performFiltering always stores an ArrayList<T> in values, so the cast holds.
            show((List<T>) results.values);
        }
    }

    /**
     * This cell is reused by FileAdapter, VideoAdapter and the gallery FolderAdapter. Each field
     * is found by id in the inflated media_item view.
     */
    public static class Holder extends RecyclerView.ViewHolder {
        public final ImageView thumb;
        public final TextView name;
        public final TextView info;

        public Holder(View view) {
            super(view);
            thumb = view.findViewById(R.id.thumb);
            name = view.findViewById(R.id.name);
            info = view.findViewById(R.id.info);
        }
    }
}
