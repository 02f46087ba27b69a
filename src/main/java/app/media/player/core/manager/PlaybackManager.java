package app.media.player.core.manager;

import android.content.Context;
import android.media.AudioManager;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.renranex.images.videoplayerfo.Player.videoService.VideoService;

import app.media.player.core.model.VideoItem;

import java.util.ArrayList;
import java.util.List;

/**
 * The one player of the app: the playlist, the item that plays and the ExoPlayer that VideoService
 * plays them with.
 */
public class PlaybackManager {
    private static final PlaybackManager instance = new PlaybackManager();

    public VideoService service;
    public List<VideoItem> playlist = new ArrayList<>();
    public VideoItem currentItem;
    /** Where the current item starts, in milliseconds. */
    public long position;
    /** True once the service has gone, until a new player is made. */
    public boolean isStopped;
    /** True while the user drags the time bar, until the seek is done. */
    public boolean seeking;
    private SimpleExoPlayer player;

    public static PlaybackManager getInstance() {
        return instance;
    }

    public VideoItem getCurrentItem() {
        return currentItem;
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }

    /** Makes the player, once the service is bound. */
    public void initPlayer() {
        if (player != null) {
            player.release();
        }
        player = new SimpleExoPlayer.Builder(service).build();
        player.addListener(new Player.Listener() {
            @Override
            public void onMediaItemTransition(MediaItem mediaItem, int reason) {
                int index = player.getCurrentWindowIndex();
                if (index < playlist.size()) {
                    currentItem = playlist.get(index);
                }
            }

            @Override
            public void onPositionDiscontinuity(Player.PositionInfo oldPosition, Player.PositionInfo newPosition, int reason) {
                if (reason == Player.DISCONTINUITY_REASON_SEEK) {
                    seeking = false;
                }
            }
        });
        isStopped = false;
    }

    public void togglePlayback() {
        player.setPlayWhenReady(!player.getPlayWhenReady());
    }

    public void previous() {
        player.previous();
    }

    public void next() {
        player.next();
    }

    public void stop() {
        player.stop();
    }

    /** The playlist index of the item that plays, or -1 without a player. */
    public int getCurrentIndex() {
        return player == null ? -1 : player.getCurrentWindowIndex();
    }

    /** True while a phone or VoIP call holds the audio. */
    public boolean isInCall() {
        AudioManager audio = (AudioManager) service.getSystemService(Context.AUDIO_SERVICE);
        int mode = audio.getMode();
        return mode == AudioManager.MODE_IN_CALL || mode == AudioManager.MODE_IN_COMMUNICATION;
    }

    /** Lets the player go, when the service goes. */
    public void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        isStopped = true;
    }
}
