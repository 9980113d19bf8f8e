/*
 * Plays one short sound at a time through a single Android MediaPlayer, from a raw resource id,
 * from a name that is tried as a raw resource before a file, or from a Uri. Every play call first
 * releases whatever player it held, so at most one MediaPlayer is alive, and stop() is the only
 * place that frees it. isPlaying and setOnCompletionListener act on that current player and do
 * nothing useful once it has been released.
 */
package com.dormeno.semerkandtakvimi.media;

import android.content.Context;
import android.content.res.Resources;
import android.media.MediaPlayer;
import android.media.SoundPool;
import android.net.Uri;

import com.dormeno.semerkandtakvimi.manager.AlarmTonesManager;
import com.dormeno.semerkandtakvimi.utility.ResourceUtility;

public class AudioPlayer {

    private Context mContext;
    private MediaPlayer mMediaPlayer;
    /**
     * Declared but not used by any method here.
     */
    private SoundPool soundPool;

    public AudioPlayer(Context context) {
        this.mContext = context;
    }

    public void play(int rawId) {
        // Releasing first keeps a single player alive; replacing the field without this would leak
        // the old native player.
        stop();
        // MediaPlayer.create returns null when the resource cannot be opened, hence the null check
        // below.
        mMediaPlayer = MediaPlayer.create(mContext, rawId);

        setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // Releasing on completion means isPlaying() reports false once the clip ends, with
                // no caller action needed.
                stop();
            }
        });

        if (mMediaPlayer != null) {
            mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer player) {
                    player.start();
                }
            });
        }
    }

    public void play(String audioName) {
        try {
            int rawId = ResourceUtility.getRawId(audioName);
            // A name that resolves to a raw resource plays from the app package; otherwise the
            // lookup throws and the name is treated as a file.
            play(rawId);
        } catch (Resources.NotFoundException e) {
            Uri uri = AlarmTonesManager.getUriFromFile(audioName);
            play(uri);
        }
    }

    public void play (Uri uri) {
        try {
            stop();
            mMediaPlayer = MediaPlayer.create(mContext, uri);
            if (mMediaPlayer != null) {
                mMediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                    }
                });
            }
        } catch (NullPointerException npe) {}
    }

    public void stop() {
        if (mMediaPlayer != null) {
            mMediaPlayer.stop();
            // After release the player cannot be reused, so the field is nulled and the next play
            // call creates a new one.
            mMediaPlayer.release();
            mMediaPlayer = null;
        }
    }

    public boolean isPlaying() {
        if (mMediaPlayer == null) {
            return false;
        }
        return mMediaPlayer.isPlaying();
    }

    public void setOnCompletionListener(MediaPlayer.OnCompletionListener onCompletionListener) {
        if (mMediaPlayer != null) {
            mMediaPlayer.setOnCompletionListener(onCompletionListener);
        }
    }


}
