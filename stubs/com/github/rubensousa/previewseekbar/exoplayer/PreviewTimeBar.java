/*
 * Stand-in for the preview seek bar library's 2.x API, which no registry serves: ExoPlayer's
 * DefaultTimeBar that, while it is scrubbed, has its loader load the preview of the position and
 * tells its preview listeners. Written from the app's calls.
 */
package com.github.rubensousa.previewseekbar.exoplayer;

import android.content.Context;
import android.util.AttributeSet;

import com.github.rubensousa.previewseekbar.PreviewLoader;
import com.github.rubensousa.previewseekbar.PreviewView;
import com.google.android.exoplayer2.ui.DefaultTimeBar;
import com.google.android.exoplayer2.ui.TimeBar;

import java.util.ArrayList;
import java.util.List;

public class PreviewTimeBar extends DefaultTimeBar implements PreviewView {
    private final List<OnPreviewChangeListener> listeners = new ArrayList<>();
    private PreviewLoader previewLoader;
    private long duration;

    public PreviewTimeBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Scrubbing here only feeds the listeners and the loader; the library's bar also shows its
        // preview frame while scrubbed and hides it afterwards, which this stub never does.
        addListener(new TimeBar.OnScrubListener() {
            @Override
            public void onScrubStart(TimeBar timeBar, long position) {
                for (OnPreviewChangeListener listener : listeners) {
                    listener.onStartPreview(PreviewTimeBar.this, (int) position);
                }
                loadPreview(position);
            }

            @Override
            public void onScrubMove(TimeBar timeBar, long position) {
                for (OnPreviewChangeListener listener : listeners) {
                    listener.onPreview(PreviewTimeBar.this, (int) position, true);
                }
                loadPreview(position);
            }

            @Override
            public void onScrubStop(TimeBar timeBar, long position, boolean canceled) {
                for (OnPreviewChangeListener listener : listeners) {
                    listener.onStopPreview(PreviewTimeBar.this, (int) position);
                }
            }
        });
    }

    private void loadPreview(long position) {
        if (previewLoader != null) {
            previewLoader.loadPreview(position, duration);
        }
    }

    @Override
    public void setDuration(long duration) {
        super.setDuration(duration);
        this.duration = duration;
    }

    @Override
    public void setPreviewLoader(PreviewLoader previewLoader) {
        this.previewLoader = previewLoader;
    }

    @Override
    public void addOnPreviewChangeListener(OnPreviewChangeListener listener) {
        listeners.add(listener);
    }
}
