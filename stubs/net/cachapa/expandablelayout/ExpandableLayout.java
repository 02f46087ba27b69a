/*
 * Stand-in for the expandable layout library, which no registry serves: a FrameLayout that starts
 * collapsed and shows or hides its content on toggle, telling its listener. Written from the
 * app's calls.
 */
package net.cachapa.expandablelayout;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class ExpandableLayout extends FrameLayout {

    public interface OnExpansionUpdateListener {
        /** fraction is 0 when collapsed and 1 when expanded; state is 0 collapsed, 1 expanded. */
        void onExpansionUpdate(float fraction, int state);
    }

    private OnExpansionUpdateListener listener;
    private boolean expanded;

    public ExpandableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setVisibility(GONE);
    }

    public void setOnExpansionUpdateListener(OnExpansionUpdateListener listener) {
        this.listener = listener;
    }

    public void toggle() {
        expanded = !expanded;
        setVisibility(expanded ? VISIBLE : GONE);
        if (listener != null) {
            listener.onExpansionUpdate(expanded ? 1f : 0f, expanded ? 1 : 0);
        }
    }
}
