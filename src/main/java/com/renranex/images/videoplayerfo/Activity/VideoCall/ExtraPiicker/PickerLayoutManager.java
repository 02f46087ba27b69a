/*
 * A horizontal RecyclerView layout manager that scales each child, and optionally fades it, by how
 * far its center sits from the list's horizontal center. It recomputes this after every scroll
 * step and every layout pass. When scrolling comes to rest, it treats the largest child as
 * selected, stores that child's tag as the selected position and hands the view to the selection
 * listener.
 */
package com.renranex.images.videoplayerfo.Activity.VideoCall.ExtraPiicker;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public class PickerLayoutManager extends LinearLayoutManager {

    /**
     * The amount the scale drops between the center and the falloff distance: with the base of 1.8
     * it runs from 1.8 down to 1.14.
     */
    private float scaleDelta = 0.66f;
    private float falloffRatio = 0.9f;

    private boolean alphaEnabled = true;

    /**
     * -1 marks no selection and is restored by clearSelectedPosition.
     */
    private int selectedPosition = -1;
    private OnItemSelectedListener selectionListener;
    private OnItemClickListener clickListener;
    public PickerLayoutManager linkedManager;
    public Context context;

    public boolean isAlphaEnabled() {
        return alphaEnabled;
    }

    public void clearSelectedPosition(){
        this.selectedPosition = -1;
    }

    public void setAlphaEnabled(boolean alphaEnabled) {
        this.alphaEnabled = alphaEnabled;
    }

    public void setLinkedManager(PickerLayoutManager pLayoutManager){
        linkedManager = pLayoutManager;
    }

    public interface OnItemClickListener{
        public void onItemClick(View v);
    }

    public void setOnItemClickListener(OnItemClickListener mClickListener){
        clickListener = mClickListener;
    }

    public interface OnItemSelectedListener{
        public void onItemSelected(View v);
    }

    public void setOnItemSelectedListener(OnItemSelectedListener mSelectionListener){
        selectionListener = mSelectionListener;
    }

    public PickerLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
        this.context = context;
    }

    /**
     * Calculate the scale/alpha of the item positions
     *
     * Positions of interest:
     *   Center of the view
     *   Beginning of the falloff
     */
    private void applyScaleAndAlpha()
    {
        float midpoint = getWidth() / 2.f;
        // Worked example: width 1000 gives midpoint 500 and falloff distance 450.
        float d1 = falloffRatio * midpoint; // Distance from the center where falloff begins
        float s0 = 1.8f;
        for(int i = 0; i < getChildCount(); i++)
        {
            View child = getChildAt(i);
            float childMidpoint =
                    (getDecoratedLeft(child) + getDecoratedRight(child)) / 2.f;
            // Clamping to d1 gives every child at or beyond the falloff distance the same minimum
            // scale.
            float d = Math.min(d1, Math.abs(midpoint - childMidpoint)); // Distance of child from center
            // For a child centered at 725, d is 225, so the scale is 1.8 - 0.66 * 225 / 450 = 1.47
            // and the alpha is 0.735.
            float scale = (scaleDelta * -1 * d) / (d1) + s0; // Scaling factor
            child.setScaleX(scale);
            child.setScaleY(scale);
            if(alphaEnabled){
                child.setAlpha(scale / 2);
            }
        }
    }

    public float getScaleDelta() {
        return scaleDelta;
    }

    public void setScaleDelta(float scaleDelta) {
        this.scaleDelta = scaleDelta;
    }

    public float getFalloffRatio() {
        return falloffRatio;
    }

    public void setFalloffRatio(float falloffRatio) {
        this.falloffRatio = falloffRatio;
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    /*
     * Recalculate scale/alpha on:
     *   Dragging
     *   Scrolling (smooth scroll)
     */
    @Override
    public int scrollHorizontallyBy(int dx, RecyclerView.Recycler recycler, RecyclerView.State state) {
        // Only a horizontal orientation scrolls here; otherwise zero pixels are reported as
        // consumed.
        if(getOrientation() == HORIZONTAL) {
            int scrolled = super.scrollHorizontallyBy(dx, recycler, state);
            // Runs after super so the children's decorated edges already reflect the scroll.
            applyScaleAndAlpha();
            return scrolled;
        } else {
            return 0;
        }
    }

    /*
     * Recalculate scale/alpha on layout change
     */
    @Override
    public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
        super.onLayoutChildren(recycler, state);
        // Scaling the children here gives them their sizes before any scroll happens.
        applyScaleAndAlpha();
    }

    /**
     * Notify listeners of the newly selected view on scroll state changes
     */
    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        if(state == RecyclerView.SCROLL_STATE_IDLE){
            float maxScale = 0f;
            int position = 0;

            try {
                // The strict comparison keeps the first child on ties.
                for(int i=0;i<getChildCount();i++) {
                    if(maxScale<getChildAt(i).getScaleY()) {
                        maxScale=getChildAt(i).getScaleY();
                        position = i;
                    }
                }
                // The child's tag must hold an Integer. With no children, a missing tag or a tag
                // of another type, the exception is caught below, so selectedPosition and the
                // listener are left unchanged.
                this.selectedPosition=(int) getChildAt(position).getTag();
                if(selectionListener != null){
                    selectionListener.onItemSelected(getChildAt(position));
                }
            }catch (NullPointerException e){
                e.printStackTrace();
            }catch (Exception e){
                e.printStackTrace();
            }

        }
    }

}
