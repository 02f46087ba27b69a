/*
 * Lists files in a grid, reusing FolderAdapter's Holder and the media_item layout, so it shares
 * the other grids' cell. Each cell gets a Glide thumbnail and the file name, and a tap hands that
 * file to the listener given to the constructor.
 */
package app.media.player.core.base.adapter;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.renranex.images.videoplayerfo.R;

import java.io.File;
import java.util.List;

/**
 * Saved files in a grid, each with its picture (a video's first frame) and its name.
 */
public class FileAdapter extends RecyclerView.Adapter<FolderAdapter.Holder> {

    public interface OnFileClickListener {
        void onFileClick(File file);
    }

    private final List<File> files;
    private final OnFileClickListener listener;

    public FileAdapter(List<File> files, OnFileClickListener listener) {
        this.files = files;
        this.listener = listener;
    }

    @Override
    public FolderAdapter.Holder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new FolderAdapter.Holder(LayoutInflater.from(parent.getContext()).inflate(R.layout.media_item, parent, false));
    }

    @Override
    public void onBindViewHolder(FolderAdapter.Holder holder, int position) {
        File file = files.get(position);
        // Glide loads straight from the File. The video placeholder shows until the picture
        // decodes, and stays if decoding fails.
        Glide.with(holder.thumb).load(file).placeholder(R.drawable.ic_video).into(holder.thumb);
        holder.name.setText(file.getName());
        // The lambda captures this bind's file, so a recycled holder gets a fresh listener on
        // every bind.
        holder.itemView.setOnClickListener(v -> listener.onFileClick(file));
    }

    @Override
    public int getItemCount() {
        return files.size();
    }
}
