/*
 * Lists the files in both WhatsApp status folders under external storage whose names pass accepts,
 * newest first, in a three-column grid. If no file passes, an empty message shows instead. A tap
 * copies that file, under its own name, into the folder CommonUtils gives for "WHATSAPP" and shows
 * a toast. VideoStatusFragment reuses all of this and only changes accepts.
 */
package app.media.player.core.ui.status.fragments;

import android.os.Bundle;
import android.os.Environment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.media.player.core.base.adapter.FileAdapter;
import app.media.player.core.util.CommonUtils;

import com.renranex.images.videoplayerfo.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The picture statuses that WhatsApp keeps, newest first; a tap saves a copy into the WHATSAPP
 * downloads folder.
 */
public class ImageStatusFragment extends Fragment {
    /**
     * Both paths are relative to external storage, and both are scanned in every case.
     */
    private static final String[] STATUS_FOLDERS = {"WhatsApp/Media/.Statuses", "Android/media/com.whatsapp/WhatsApp/Media/.Statuses"};

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.file_list, container, false);
        List<File> statuses = new ArrayList<>();
        for (String folder : STATUS_FOLDERS) {
            // listFiles returns null when the folder is missing or cannot be read. That folder
            // then counts as empty.
            File[] files = new File(Environment.getExternalStorageDirectory(), folder).listFiles();
            for (File file : files == null ? new File[0] : files) {
                // Subfolders are skipped. The name is lower-cased first, so "IMG.JPG" passes the
                // checks in accepts.
                if (file.isFile() && accepts(file.getName().toLowerCase(Locale.ROOT))) {
                    statuses.add(file);
                }
            }
        }
        // b is compared before a, so the largest lastModified, the newest file, comes first.
        Collections.sort(statuses, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        RecyclerView list = view.findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(getContext(), 3));
        list.setAdapter(new FileAdapter(statuses, this::save));
        TextView empty = view.findViewById(R.id.empty);
        empty.setText("No statuses yet: view some in WhatsApp first");
        // The message shows only when no folder gave a matching file.
        empty.setVisibility(statuses.isEmpty() ? View.VISIBLE : View.GONE);
        return view;
    }

    /** Whether a file, by its lower-case name, belongs to this tab. */
    protected boolean accepts(String name) {
        return name.endsWith(".jpg") || name.endsWith(".jpeg") || name.endsWith(".png") || name.endsWith(".webp");
    }

    private void save(File status) {
        File folder = CommonUtils.getFolder("WHATSAPP");
        // The result of mkdirs is not checked. If the folder still cannot be made, opening the
        // output throws and the failure toast shows.
        folder.mkdirs();
        // Both streams close when the block ends, even on error. A saved file with the same name
        // is overwritten.
        try (InputStream in = new FileInputStream(status); OutputStream out = new FileOutputStream(new File(folder, status.getName()))) {
            CommonUtils.copy(in, out);
            Toast.makeText(getContext(), "Saved to " + folder.getName(), Toast.LENGTH_SHORT).show();
        } catch (IOException e) {
            Toast.makeText(getContext(), "Could not save the status", Toast.LENGTH_SHORT).show();
        }
    }
}
