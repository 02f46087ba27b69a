package app.media.player.core.util.anim;

import android.annotation.SuppressLint;
import android.view.MotionEvent;
import android.view.View;

/**
 * Scales views down while they are pressed and back when they are let go; taps still reach them.
 */
public class PressAnimation implements View.OnTouchListener {
    private long duration = 100;
    private float scale = 0.95f;

    @SuppressLint("ClickableViewAccessibility")
    public static PressAnimation applyTo(View... views) {
        PressAnimation animation = new PressAnimation();
        for (View view : views) {
            view.setOnTouchListener(animation);
        }
        return animation;
    }

    /** How long the scaling takes, in milliseconds, and the scale while pressed. */
    public PressAnimation setScale(long duration, float scale) {
        this.duration = duration;
        this.scale = scale;
        return this;
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_DOWN) {
            view.animate().scaleX(scale).scaleY(scale).setDuration(duration);
        } else if (action == MotionEvent.ACTION_UP || action == MotionEvent.ACTION_CANCEL) {
            view.animate().scaleX(1f).scaleY(1f).setDuration(duration);
        }
        return false;
    }
}
