/*
 * Stand-in for the preview seek bar library's 2.x API, which no registry serves. Written from the
 * app's calls.
 */
package com.github.rubensousa.previewseekbar;

/**
 * A bar that previews the position it is scrubbed to.
 */
public interface PreviewView {

    interface OnPreviewChangeListener {
        void onStartPreview(PreviewView previewView, int progress);

        void onPreview(PreviewView previewView, int progress, boolean fromUser);

        void onStopPreview(PreviewView previewView, int progress);
    }

    void setPreviewLoader(PreviewLoader previewLoader);

    void addOnPreviewChangeListener(OnPreviewChangeListener listener);
}
