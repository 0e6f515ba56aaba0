/*
 * Player callbacks for VideoPlayerActivity that drive its progressBar and coverImage fields, so
 * both views must exist before the player starts reporting state.
 */
package com.evravan.jewelflowpro.feature_other;

import android.view.View;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.Player;

import app.dialogs2.ToastHelper;

/** Playback events of the news video: the spinner shows while buffering, the cover hides once playing. */
public final class VideoPlayerListener implements Player.Listener {
    public final VideoPlayerActivity activity;

    public VideoPlayerListener(VideoPlayerActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onPlaybackStateChanged(int state) {
        // Every state other than buffering hides the spinner, including idle and ended.
        activity.progressBar.setVisibility(state == Player.STATE_BUFFERING ? View.VISIBLE : View.GONE);
        if (state == Player.STATE_READY) {
            activity.coverImage.setVisibility(View.GONE);
        }
    }

    @Override
    public void onPlayerError(PlaybackException error) {
        // An error leaves the cover image in place, since only STATE_READY hides it.
        activity.progressBar.setVisibility(View.GONE);
        ToastHelper.showToast(activity, 0, "The video could not be played");
    }
}
