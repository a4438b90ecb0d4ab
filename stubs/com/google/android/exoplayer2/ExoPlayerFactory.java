package com.google.android.exoplayer2;

import android.content.Context;

/**
 * Stand-in for ExoPlayerFactory (removed from ExoPlayer after 2.11; the served ExoPlayer 2.14.2
 * lacks it): builds the player with SimpleExoPlayer.Builder.
 */
public final class ExoPlayerFactory {

    private ExoPlayerFactory() {
    }

    public static SimpleExoPlayer newSimpleInstance(Context context) {
        return new SimpleExoPlayer.Builder(context).build();
    }
}
