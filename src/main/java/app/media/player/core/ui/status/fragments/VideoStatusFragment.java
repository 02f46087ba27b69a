package app.media.player.core.ui.status.fragments;

/**
 * The video statuses that WhatsApp keeps; see ImageStatusFragment.
 */
public class VideoStatusFragment extends ImageStatusFragment {
    @Override
    protected boolean accepts(String name) {
        return name.endsWith(".mp4") || name.endsWith(".3gp") || name.endsWith(".mkv");
    }
}
