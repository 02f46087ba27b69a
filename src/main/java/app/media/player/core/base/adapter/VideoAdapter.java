/*
 * Shows videos in a grid with a thumbnail, title and resolution. The list can be narrowed by title
 * through FolderAdapter.NameFilter. A tap passes the shown list and index to the context as a
 * VideoClickListener. A long press opens a confirm dialog. Only when the file is actually deleted
 * does it drop the MediaStore row, tell the context as a VideoRemovedListener, and take the video
 * out of both lists.
 */
package app.media.player.core.base.adapter;

import android.content.Context;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.Filter;
import android.widget.Filterable;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import app.media.player.core.listener.VideoClickListener;
import app.media.player.core.listener.VideoRemovedListener;
import app.media.player.core.model.VideoItem;
import app.media.player.core.util.AppRateHelper;

import com.bumptech.glide.Glide;
import com.renranex.images.videoplayerfo.R;

import java.io.File;
import java.util.List;

/**
 * The videos in a grid. Taps go to the VideoClickListener that the screen is; a long press asks to
 * delete the video and tells the VideoRemovedListener. The filter keeps the titles that hold the
 * typed text.
 */
public class VideoAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> implements Filterable {
    private final Context context;
    private final List<VideoItem> videos;
    /**
     * This starts as the same list as videos and is swapped for the filter's matches when a filter
     * publishes.
     */
    private List<VideoItem> shown;

    public VideoAdapter(Context context, List<VideoItem> videos) {
        this.context = context;
        this.videos = videos;
        this.shown = videos;
    }

    @Override
    public FolderAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderAdapter.Holder(LayoutInflater.from(context).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderAdapter.Holder holder, int position) {
        VideoItem video = shown.get(position);
        // A null entry binds nothing, so the holder keeps its previous content and listeners.
        if (video == null) {
            return;
        }
        Glide.with(context).load(video.getPath()).placeholder(R.drawable.ic_video).into(holder.thumb);
        holder.name.setText(video.getTitle());
        holder.info.setText(video.getResolution());
        // The context must implement VideoClickListener. The index is read at tap time and refers
        // to shown.
        holder.itemView.setOnClickListener(v -> ((VideoClickListener) context).onVideoClick(shown, holder.getAdapterPosition()));
        holder.itemView.setOnLongClickListener(v -> {
            confirmDelete(video);
            return true;
        });
    }

    private void confirmDelete(VideoItem video) {
        new AlertDialog.Builder(context)
                .setTitle(video.getTitle())
                .setMessage("Delete this video?")
                .setPositiveButton("Delete", (dialog, which) -> {
                    // File.delete returns false when nothing was removed. In that case nothing
                    // below runs and the dialog just closes.
                    if (new File(video.getPath()).delete()) {
                        context.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                                MediaStore.Video.Media.DATA + "=?", new String[]{video.getPath()});
                        ((VideoRemovedListener) context).onVideoRemoved(video);
                        // With no filter applied, videos and shown are the same list, so the
                        // second remove finds nothing. After filtering, the video is removed from
                        // both lists.
                        videos.remove(video);
                        shown.remove(video);
                        notifyDataSetChanged();
                        // This raises the shared static flag after any successful delete.
                        AppRateHelper.foldersChanged = true;
                    }
                })
                .setNegativeButton("Cancel", null)
                .show();
    }

    @Override
    public int getItemCount() {
        return shown.size();
    }

    @Override
    public Filter getFilter() {
        // The filter searches the full videos list, which confirmDelete keeps up to date, so
        // deleted videos never come back in matches.
        return new FolderAdapter.NameFilter<VideoItem>(videos) {
            @Override
            String nameOf(VideoItem video) {
                return video.getTitle();
            }

            @Override
            void show(List<VideoItem> matches) {
                shown = matches;
                notifyDataSetChanged();
            }
        };
    }
}
