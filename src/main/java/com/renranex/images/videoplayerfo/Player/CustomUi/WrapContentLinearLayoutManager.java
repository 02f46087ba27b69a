package com.renranex.images.videoplayerfo.Player.CustomUi;

import android.content.Context;

import androidx.recyclerview.widget.LinearLayoutManager;

/**
 * The playlist's layout manager: a LinearLayoutManager, which measures a wrap_content list by its
 * items.
 */
public class WrapContentLinearLayoutManager extends LinearLayoutManager {
    public WrapContentLinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        super(context, orientation, reverseLayout);
    }
}
