/*
 * Runs as a foreground service around the shared PlaybackManager player. onCreate posts the
 * notification, screens bind through LocalBinder to call playAt or resume, and onDestroy releases
 * the player. playAt turns the manager's playlist into media items, starts at the current item and
 * retitles the notification with that item.
 */
package com.renranex.images.videoplayerfo.Player.videoService;

import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import androidx.core.app.NotificationCompat;

import com.google.android.exoplayer2.MediaItem;
import com.renranex.images.videoplayerfo.Player.PlayVideoActivity;
import com.renranex.images.videoplayerfo.R;

import app.media.player.core.manager.PlaybackManager;
import app.media.player.core.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Plays the PlaybackManager's playlist in the foreground, with a notification that opens the
 * player. Screens bind to it through LocalBinder.
 */
public class VideoService extends Service {
    private static final String CHANNEL = "playback";
    /**
     * startForeground and notify both use this id, so each playAt replaces the notification posted
     * in onCreate instead of adding another.
     */
    private static final int NOTIFICATION_ID = 1;

    public class LocalBinder extends Binder {
        public VideoService getService() {
            return VideoService.this;
        }
    }

    private final IBinder binder = new LocalBinder();

    @Override
    public void onCreate() {
        super.onCreate();
        // Notification channels exist only from Android 8.0, and the channel must exist before
        // startForeground posts to it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getSystemService(NotificationManager.class).createNotificationChannel(
                    new NotificationChannel(CHANNEL, "Playback", NotificationManager.IMPORTANCE_LOW));
        }
        startForeground(NOTIFICATION_ID, notification(getString(R.string.app_name)));
    }

    private android.app.Notification notification(String title) {
        // Android 12 and later require a mutability flag on PendingIntents; FLAG_UPDATE_CURRENT
        // reuses any existing intent for request code 0.
        PendingIntent open = PendingIntent.getActivity(this, 0, new Intent(this, PlayVideoActivity.class),
                PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
        return new NotificationCompat.Builder(this, CHANNEL)
                .setSmallIcon(R.drawable.app_icon)
                .setContentTitle(title)
                .setContentText("Playing")
                .setContentIntent(open)
                .setOngoing(true)
                .build();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /** Loads the playlist into the player and starts at the current item, at the position. */
    public void playAt(long position, boolean playWhenReady) {
        PlaybackManager manager = PlaybackManager.getInstance();
        List<MediaItem> items = new ArrayList<>();
        for (VideoItem video : manager.playlist) {
            items.add(MediaItem.fromUri(video.getPath()));
        }
        // indexOf gives -1 when the current item is not in the playlist; Math.max turns that into
        // 0, so playback then starts at the first item at the given position.
        manager.getPlayer().setMediaItems(items, Math.max(0, manager.playlist.indexOf(manager.currentItem)), position);
        manager.getPlayer().prepare();
        manager.getPlayer().setPlayWhenReady(playWhenReady);
        getSystemService(NotificationManager.class).notify(NOTIFICATION_ID, notification(manager.currentItem.getTitle()));
    }

    public void resume() {
        PlaybackManager.getInstance().getPlayer().setPlayWhenReady(true);
    }

    @Override
    public void onDestroy() {
        // The shared player is released here, so playback ends with the service.
        PlaybackManager.getInstance().release();
        super.onDestroy();
    }
}
