package com.evravan.jewelflowpro.feature_other;

import android.view.View;

import com.google.android.exoplayer2.Player;

/**
 * Video page of ZoomImage: the progress bar shows while the video buffers; once it is ready the
 * player view shows in its place.
 */
public final class PlayerEventListener implements Player.Listener {
    public final ZoomImage.ImagePagerAdapter.PageViewHolder holder;

    public PlayerEventListener(ZoomImage.ImagePagerAdapter.PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onPlaybackStateChanged(int playbackState) {
        if (playbackState == Player.STATE_BUFFERING) {
            holder.progressBar.setVisibility(View.VISIBLE);
        } else if (playbackState == Player.STATE_READY) {
            holder.progressBar.setVisibility(View.GONE);
            holder.playerView.setVisibility(View.VISIBLE);
        }
    }
}
