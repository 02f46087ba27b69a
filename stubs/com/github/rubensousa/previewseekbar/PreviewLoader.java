/*
 * Stand-in for the preview seek bar library's 2.x API, which no registry serves. Written from the
 * app's calls.
 */
package com.github.rubensousa.previewseekbar;

/**
 * Loads the picture shown for a position while the bar is scrubbed.
 */
public interface PreviewLoader {
    void loadPreview(long currentPosition, long max);
}
