// Stand-in for com.google.android.exoplayer:exoplayer-core:2.11.x ExoPlayerFactory (removed in 2.12; 2.14.2 is served), written from the app's callers.
package com.google.android.exoplayer2;

import android.content.Context;

/** Creates players through the 2.14 {@link SimpleExoPlayer.Builder}; like 2.11's, they let other threads read them. */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        SimpleExoPlayer player = new SimpleExoPlayer.Builder(context).build();
        player.setThrowsWhenUsingWrongThread(false);
        return player;
    }
}
