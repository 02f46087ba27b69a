package com.renranex.images.videoplayerfo.VPN;

import android.os.Bundle;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;

/**
 * The VPN entry: a plain screen with its title and a back button. No VPN is built.
 */
public class N_Screen extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.n_screen);
        findViewById(R.id.back).setOnClickListener(v -> onBackPressed());
    }
}
