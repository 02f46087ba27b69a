/*
 * Shows ages 18 to 80 on a horizontal RecyclerView laid out by PickerLayoutManager, with a snap
 * helper that settles the nearest item in the centre. Side padding is recomputed on each layout so
 * that both ends can reach the centre. Next opens MakeVideoCallActivity from the interstitial
 * callback, and back goes through the back interstitial before finishing.
 */
package com.renranex.images.videoplayerfo.Activity.VideoCall;

import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearSnapHelper;
import androidx.recyclerview.widget.RecyclerView;

import com.renranex.images.videoplayerfo.Activity.VideoCall.ExtraPiicker.PickerLayoutManager;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.ActivityHelper;

/**
 * Picks an age on a horizontal picker; each item's tag is its age, which PickerLayoutManager
 * reads when the scroll settles.
 */
public class VideoCall_Age_Activity extends BaseActivity {
    private static final int MIN_AGE = 18;
    private static final int MAX_AGE = 80;
    /**
     * Item width in pixels. It is used both for each item's layout params and for the padding
     * calculation, so the two stay consistent.
     */
    private static final int ITEM_WIDTH = 150;
    public PickerLayoutManager pickerLayoutManager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_call_age);
        RecyclerView ages = findViewById(R.id.ages);
        pickerLayoutManager = new PickerLayoutManager(this, PickerLayoutManager.HORIZONTAL, false);
        ages.setLayoutManager(pickerLayoutManager);
        // LinearSnapHelper settles each scroll with the nearest item's centre on the list's
        // centre.
        new LinearSnapHelper().attachToRecyclerView(ages);
        // Half the list's width less half an item on each side, so the first and last ages can
        // reach the centre, where the picker reads the age.
        ages.setClipToPadding(false);
        ages.addOnLayoutChangeListener((v, left, top, right, bottom, oldLeft, oldTop, oldRight, oldBottom) -> {
            // On a list 1080 px wide, side is 540 - 75 = 465, so the first item's centre sits at
            // 465 + 75 = 540. The comparison skips setPadding, which requests another layout, when
            // nothing changed.
            int side = (right - left) / 2 - ITEM_WIDTH / 2;
            if (v.getPaddingLeft() != side) v.setPadding(side, 0, side, 0);
        });
        ages.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                TextView age = new TextView(parent.getContext());
                age.setLayoutParams(new RecyclerView.LayoutParams(ITEM_WIDTH, ViewGroup.LayoutParams.MATCH_PARENT));
                age.setGravity(Gravity.CENTER);
                age.setTextSize(24);
                return new RecyclerView.ViewHolder(age) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                ((TextView) holder.itemView).setText(String.valueOf(MIN_AGE + position));
                // The tag holds the age as an Integer that matches the text shown, so the age can
                // be read back without parsing the text.
                holder.itemView.setTag(MIN_AGE + position);
            }

            @Override
            public int getItemCount() {
                // 80 - 18 + 1 = 63 items, so position 0 shows 18 and position 62 shows 80.
                return MAX_AGE - MIN_AGE + 1;
            }
        });
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
        findViewById(R.id.next).setOnClickListener(v -> ActivityHelper.showInterstitial(this,
                adShown -> startActivity(new Intent(this, MakeVideoCallActivity.class))));
    }

    @Override
    public void onBackPressed() {
        // Back goes through the back interstitial instead of the default handling, and finish runs
        // only in its callback, so this screen closes only after that callback runs.
        ActivityHelper.showBackInterstitial(this, adShown -> finish());
    }
}
