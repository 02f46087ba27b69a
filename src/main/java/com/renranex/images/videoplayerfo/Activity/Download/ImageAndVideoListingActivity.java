/*
 * Lists the files in the folder that CommonUtils.getFolder gives for the "Name" extra, in a
 * three-column grid sorted newest first, with an empty-state view when there are none. A tap
 * builds a view intent with the file's content URI and a MIME type guessed from its extension.
 */
package com.renranex.images.videoplayerfo.Activity.Download;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.base.adapter.FileAdapter;
import app.media.player.core.util.CommonUtils;

import java.io.File;
import java.util.Arrays;
import java.util.Locale;

/**
 * The files saved for the platform of the "Name" extra, newest first; a tap opens one in the
 * system's viewer.
 */
public class ImageAndVideoListingActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.listing);
        String name = getIntent().getStringExtra("Name");
        ((TextView) findViewById(R.id.title)).setText(name);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        // The filter keeps plain files only. listFiles returns null when the folder is missing or
        // unreadable, and that becomes an empty array so the grid and the empty view still work.
        File[] files = CommonUtils.getFolder(name).listFiles(File::isFile);
        if (files == null) {
            files = new File[0];
        }
        // Comparing b to a puts the latest lastModified first.
        Arrays.sort(files, (a, b) -> Long.compare(b.lastModified(), a.lastModified()));
        RecyclerView list = findViewById(R.id.list);
        list.setLayoutManager(new GridLayoutManager(this, 3));
        list.setAdapter(new FileAdapter(Arrays.asList(files), this::open));
        findViewById(R.id.empty).setVisibility(files.length == 0 ? View.VISIBLE : View.GONE);
    }

    private void open(File file) {
        String extension = file.getName().substring(file.getName().lastIndexOf('.') + 1).toLowerCase(Locale.ROOT);
        String type = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
        startActivity(new Intent(Intent.ACTION_VIEW)
                .setDataAndType(CommonUtils.contentUri(this, file), type != null ? type : "*/*")
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION));
    }
}
