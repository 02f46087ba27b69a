package com.renranex.images.videoplayerfo.Activity.VideoCall;

import android.content.Intent;
import android.os.Bundle;

import com.renranex.images.videoplayerfo.R;

import app.media.player.core.base.BaseActivity;

/**
 * The call screen. No call service is built here: this is a plain stand-in in which no peer
 * joins. Ending the call, or back, opens VideoCallEndScreen.
 */
public class VideoChatViewActivity extends BaseActivity {
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.video_chat_view);
        findViewById(R.id.end_call).setOnClickListener(v -> endCall());
    }

    private void endCall() {
        startActivity(new Intent(this, VideoCallEndScreen.class));
        finish();
    }

    @Override
    public void onBackPressed() {
        endCall();
    }
}
