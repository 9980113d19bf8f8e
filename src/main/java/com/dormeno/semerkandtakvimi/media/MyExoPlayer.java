/*
 * Wraps one ExoPlayer instance that streams a single path or a list of paths at a chosen speed.
 * The constructor builds the player and a shared data source factory once, and each play call
 * builds a fresh progressive media source from it and prepares the player with it. Playback is
 * paused before the source is swapped and resumed only after prepare, and isPlaying reads the
 * player state rather than keeping its own flag.
 */
package com.dormeno.semerkandtakvimi.media;

import android.content.Context;
import android.net.Uri;

import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.ConcatenatingMediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import java.util.List;

public class MyExoPlayer {

    private Context context;
    private SimpleExoPlayer player;
    private DefaultDataSourceFactory dataSourceFactory;
    private ProgressiveMediaSource mediaSource;
    private ConcatenatingMediaSource concatenatingMediaSource;

    public MyExoPlayer(Context context) {

        this.context = context;

        // One player is created per instance and kept for its lifetime; stop() resets it but never
        // releases it.
        player = ExoPlayerFactory.newSimpleInstance(context);
        dataSourceFactory = new DefaultDataSourceFactory(context,
                Util.getUserAgent(context, "exoPlayerSample"));
    }

    public void play(String audioPath, float speed) {
        // Pausing before the new source is prepared keeps the previous source from continuing
        // while the swap happens.
        player.setPlayWhenReady(false);
        mediaSource = new ProgressiveMediaSource.Factory(dataSourceFactory)
                .createMediaSource(Uri.parse(audioPath));
        // Speed is a multiplier on normal playback: 1.0f is normal, 1.5f plays half again as fast.
        player.setPlaybackParameters(new PlaybackParameters(speed));
        player.prepare(mediaSource);
        player.setPlayWhenReady(true);
    }

    public void play(List<String> audioPathList, float speed) {
        player.setPlayWhenReady(false);
        concatenatingMediaSource = new ConcatenatingMediaSource();
        for (String audioPath: audioPathList) {
            // Sources are appended in list order, so the list plays as one continuous playlist
            // from first to last.
            concatenatingMediaSource.addMediaSource(new ProgressiveMediaSource.Factory(dataSourceFactory)
                    .createMediaSource(Uri.parse(audioPath)));
        }
        player.setPlaybackParameters(new PlaybackParameters(speed));
        player.prepare(concatenatingMediaSource);
        player.setPlayWhenReady(true);
    }

    public void stop() {
        // Passing true resets the player and drops the prepared source, so a later play call must
        // prepare again.
        player.stop(true);
        player.setPlayWhenReady(false);
    }

    public boolean isPlaying() {
        // A player that is still buffering, or is ready but paused, counts as not playing.
        return player.getPlaybackState() == Player.STATE_READY &&
                player.getPlayWhenReady();
    }

    public void setListener(Player.EventListener listener) {
        if (player != null) {
            player.addListener(listener);
        }
    }

    public SimpleExoPlayer getPlayer() {
        return player;
    }
}
