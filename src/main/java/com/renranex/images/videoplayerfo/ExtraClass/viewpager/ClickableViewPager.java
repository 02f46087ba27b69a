/*
 * Feeds every touch event to a GestureDetector before the normal ViewPager dispatch. A single tap
 * notifies the registered listener with this pager, while swipes still page as usual.
 */
package com.renranex.images.videoplayerfo.ExtraClass.viewpager;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;

import androidx.viewpager.widget.ViewPager;

/**
 * A ViewPager that reports a tap on its page, not a swipe, to its OnViewPagerClickListener.
 */
public class ClickableViewPager extends ViewPager {

    public interface OnViewPagerClickListener {
        void onViewPagerClick(ViewPager viewPager);
    }

    private OnViewPagerClickListener listener;
    private final GestureDetector tapDetector;

    public ClickableViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        tapDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // With no listener set, the tap is still consumed by the detector but reported to
                // no one.
                if (listener != null) {
                    listener.onViewPagerClick(ClickableViewPager.this);
                }
                return true;
            }
        });
    }

    public void setOnViewPagerClickListener(OnViewPagerClickListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // The detector's result is ignored and the event always continues to super, so tap
        // detection never blocks paging or clicks on child views.
        tapDetector.onTouchEvent(event);
        return super.dispatchTouchEvent(event);
    }
}
