/*
 * Shows the player's playlist as plain text rows, using PlaybackManager's singleton as shared
 * state. A row is yellow when its item is the same object as the manager's currentItem. A tap
 * makes that item current, asks the bound VideoService to play, and redraws every row so the
 * highlight moves.
 */
package app.media.player.core.playback;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.media.player.core.manager.PlaybackManager;
import app.media.player.core.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The player's playlist; the item that plays stands out, and a tap plays an item.
 */
public class PlaylistAdapter extends RecyclerView.Adapter<PlaylistAdapter.Holder> {
    private final Context context;
    private List<VideoItem> items = new ArrayList<>();

    public PlaylistAdapter(Context context) {
        this.context = context;
    }

    /**
     * The list is held as given, not copied, and every row is redrawn.
     */
    public void setItems(List<VideoItem> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new Holder(LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_1, parent, false));
    }

    @Override
    public void onBindViewHolder(Holder holder, int position) {
        VideoItem item = items.get(position);
        PlaybackManager manager = PlaybackManager.getInstance();
        holder.title.setText(item.getTitle());
        // The check is by reference, so only the exact VideoItem object held by the manager is
        // highlighted. An equal copy, such as one parsed from JSON, is not.
        holder.title.setTextColor(item == manager.currentItem ? Color.YELLOW : Color.WHITE);
        holder.itemView.setOnClickListener(v -> {
            // currentItem is set before playAt is called with 0 and true. manager.service is read
            // here, so a tap with no service set throws.
            manager.currentItem = item;
            manager.service.playAt(0, true);
            // All rows are redrawn so the old highlight clears along with the new one being drawn.
            notifyDataSetChanged();
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    static class Holder extends RecyclerView.ViewHolder {
        final TextView title;

        Holder(View view) {
            super(view);
            title = view.findViewById(android.R.id.text1);
        }
    }
}
