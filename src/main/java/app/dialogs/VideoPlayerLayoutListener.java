/*
 * Runs after the popup container is laid out: sizes the PlayerView like the image listener, shows
 * a progress bar, and plays the popup video from the base address plus the video path on a loop.
 * The player lives in owner.popupCallback, shared with BlockPopupDismissListener, which releases
 * it and sets it to null on dismissal; here an existing player is reused and a missing one is
 * built. The progress bar hides once playback is ready.
 */
package app.dialogs;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.R;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;
import com.google.android.exoplayer2.ui.PlayerView;


public final class VideoPlayerLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final double aspectRatio;
    public final PlayerView playerView;
    public final ProgressBar progressBar;
    public final HomeScreenPopup owner;
    public final View view;

    public VideoPlayerLayoutListener(HomeScreenPopup owner, View view, double aspectRatio, PlayerView playerView, ProgressBar progressBar
    ) {
        this.owner = owner;
        this.view = view;
        this.aspectRatio = aspectRatio;
        this.playerView = playerView;
        this.progressBar = progressBar;
    }

    @Override
    public final void onGlobalLayout() {
        // Height is width over ratio, truncated; a width of 720 at a ratio of 1.7777 gives 405.
        int height = (int) ((double) this.view.getWidth() / this.aspectRatio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
        this.playerView.setLayoutParams(params);
        // Unregistered at once, so one registration sets up the player only once.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.progressBar.setVisibility(View.VISIBLE);
        if (this.owner.popupCallback == null) {
            this.owner.popupCallback = (new SimpleExoPlayer.Builder(this.owner.activity)).build();
        }
        DefaultBandwidthMeter bandwidthEstimator = (new DefaultBandwidthMeter.Builder(this.owner.activity)).build();

        Context context = this.owner.activity;
        // The data source factory tags requests with a user agent built from the app name and
        // reports throughput to the bandwidth meter.
        DefaultDataSourceFactory dataSourceFactory = new DefaultDataSourceFactory(context, Util.getUserAgent(context, context.getString(R.string.app_name)), bandwidthEstimator);
        MediaSource mediaItem = new ProgressiveMediaSource.Factory(dataSourceFactory).createMediaSource(MediaItem.fromUri(Uri.parse(AppState.getInstance().address + owner.popupData.video)));

        // Wrapping in LoopingMediaSource restarts the clip each time it ends.
        LoopingMediaSource mediaSource = new LoopingMediaSource(mediaItem);
        owner.popupCallback.setMediaSource(mediaSource);
        owner.popupCallback.setPlayWhenReady(true);
        SimpleExoPlayer player = owner.popupCallback;
        Player.Listener listener = new Player.Listener() {
            @Override public void onPlaybackStateChanged(int playbackState) {
                // 3: ready to play
                if (playbackState == 3) {
                    progressBar.setVisibility(View.GONE);
                }
            }
        };
        player.addListener(listener);
        this.playerView.setPlayer(this.owner.popupCallback);
        this.owner.popupCallback.setPlayWhenReady(true);
        // prepare starts loading; with playWhenReady set, playback begins on its own once state 3
        // is reached.
        this.owner.popupCallback.prepare();
    }
}
