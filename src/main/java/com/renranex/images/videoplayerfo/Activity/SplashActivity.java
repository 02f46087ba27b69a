package com.renranex.images.videoplayerfo.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;
import app.media.player.core.util.NoticePrefs;

/**
 * The launcher: shows the splash, then opens the first screen of the launch mode and finishes.
 */
public class SplashActivity extends BaseActivity {
    private static final long SPLASH_MILLIS = 1500;
    /** 1: LetsgoActivity is the first screen, 2: NextActivity is, else MainActivity. */
    public static int launchMode = 1;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.splash);
        launchMode = NoticePrefs.getLaunchMode();
        new Handler(Looper.getMainLooper()).postDelayed(() -> {
            Class<?> first = launchMode == 1 ? LetsgoActivity.class : launchMode == 2 ? NextActivity.class : MainActivity.class;
            startActivity(new Intent(this, first));
            finish();
        }, SPLASH_MILLIS);
    }
}
