/*
 * Runs a countdown on the main thread by posting one Runnable to a Handler. start cancels any
 * pending step, resets current from count and calls step. step shows and decrements the number,
 * replays the animation and reposts itself each second; once current reaches zero, it calls the
 * listener. stop removes pending steps and clears the animation.
 */
package app.media.player.core.util;

import android.os.Handler;
import android.os.Looper;
import android.view.animation.Animation;
import android.widget.TextView;

/**
 * Counts down on a text view, one number a second from the count to 1, playing the animation on
 * each, then tells its listener.
 */
public class CounterAnimator {
    private static final long STEP_MILLIS = 1000;

    public interface OnFinishListener {
        void onFinished(CounterAnimator counterAnimator);
    }

    private final TextView textView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int count;
    private int current;
    private Animation animation;
    private OnFinishListener listener;
    /**
     * A single Runnable instance, so that removeCallbacks in stop finds and cancels the exact one
     * that was posted.
     */
    private final Runnable step = this::step;

    public CounterAnimator(TextView textView, int count) {
        this.textView = textView;
        this.count = count;
    }

    public void setListener(OnFinishListener listener) {
        this.listener = listener;
    }

    /** The animation played on each number; it lasts one step. */
    public void setAnimation(Animation animation) {
        this.animation = animation;
        // Forcing the duration to one step keeps each animation in time with the posts.
        animation.setDuration(STEP_MILLIS);
    }

    public void setCount(int count) {
        this.count = count;
    }

    public void start() {
        // Cancelling first keeps two chains of posts from interleaving when start is called while
        // a countdown runs.
        stop();
        current = count;
        step();
    }

    public void stop() {
        handler.removeCallbacks(step);
        textView.clearAnimation();
    }

    private void step() {
        // With count 3 the text shows 3, 2 and 1 one second apart, and one second after 1 the
        // listener fires. A count of zero or less fires it at once and leaves the text unchanged.
        if (current <= 0) {
            if (listener != null) {
                listener.onFinished(this);
            }
            return;
        }
        textView.setText(String.valueOf(current--));
        if (animation != null) {
            textView.startAnimation(animation);
        }
        handler.postDelayed(step, STEP_MILLIS);
    }
}
