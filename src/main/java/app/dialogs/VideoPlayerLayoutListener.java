package app.dialogs;

import android.content.Context;
import android.net.Uri;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import app.catalogue.AppState;
import app.player.track.TrackSelectionInfo;
import com.evravan.jewelflowpro.R;
import datasource.BandwidthEstimator;
import datasource.MediaDataSourceFactory;
import player.MediaEntry;
import player.MediaInfo;
import player.PlaybackSpeed;
import player.PlayerControl;
import player.VideoPlayer;
import source.LoopingSource;
import source.RendererStreams;
import source.StreamSource;
import util.ArraySearch;

import com.google.android.exoplayer2.PlaybackException;
import com.google.android.exoplayer2.ui.PlayerView;

import java.util.List;

/**
 * After the first layout, sizes the player to the view width and starts the popup video.
 */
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
        // Same sizing as for images. For example, width 1080 at ratio 0.5625 gives 1920.
        int height = (int) ((double) this.view.getWidth() / this.aspectRatio);
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(-1, height);
        this.playerView.setLayoutParams(params);
        // Removes itself before player setup so the layout pass caused by the new params does not
        // rebuild the source.
        this.view.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        this.progressBar.setVisibility(View.VISIBLE);
        // Reuses the owner's player if there is one. The dismiss listener releases it and sets it
        // to null, so a later popup builds a fresh one.
        if (this.owner.popupCallback == null) {
            this.owner.popupCallback = (new VideoPlayer.Builder(this.owner.activity)).build();
        }
        BandwidthEstimator bandwidthEstimator = (new BandwidthEstimator.Builder(this.owner.activity)).build();

        Context context = this.owner.activity;
        MediaDataSourceFactory dataSourceFactory = new MediaDataSourceFactory(context, ArraySearch.userAgent(context, context.getString(R.string.app_name)), bandwidthEstimator);
        // The video URL is the app's base address with the popup's relative path appended.
        StreamSource mediaItem = new StreamSource.Factory(dataSourceFactory).createFromUri(Uri.parse(AppState.getInstance().address + owner.popupData.videoPath));

        LoopingSource mediaSource = new LoopingSource(mediaItem);
        owner.popupCallback.setMediaSource(mediaSource);
        owner.popupCallback.setPlayWhenReady(true);
        VideoPlayer player = owner.popupCallback;
        // Only the change to state 3 is acted on, hiding the progress bar. Every other event is
        // ignored, so on a playback error the bar stays visible.
        PlayerControl.EventListener listener = new PlayerControl.EventListener() {
            @Override public void onSeekProcessed() {}
            @Override public void onIsPlayingChanged(boolean isPlaying) {}
            @Override public void onPlaybackStateChanged(int playbackState) {}
            @Override public void onLoadingChanged(boolean isLoading) {}
            @Override public void onRepeatModeChanged(int repeatMode) {}
            @Override public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {}
            @Override public void onPlayerError(PlaybackException error) {}
            @Override public void onDiscontinuity(int index) {}
            @Override public void onPositionDiscontinuity(int reason, PlayerControl.Position oldPosition, PlayerControl.Position newPosition) {}
            @Override public void onEvents(PlayerControl.EventSet events) {}
            @Override public void onCues(List cues) {}
            @Override public void onPlayerStateChanged(int playbackState, boolean playWhenReady) {
                // 3: ready to play
                if (playbackState == 3) {
                    progressBar.setVisibility(View.GONE);
                }
            }
            @Override public void onMediaMetadataChanged(MediaInfo mediaMetadata) {}
            @Override public void onTimelineChanged(MediaEntry timeline, int reason) {}
            @Override public void onSuppressionReasonChanged(int shuffleMode) {}
            @Override public void onAvailableCommandsChanged(PlayerControl.CommandSet commands) {}
            @Override public void onPlayWhenReadyChanged(int reason, boolean playWhenReady) {}
            @Override public void onPlaybackParametersChanged(PlaybackSpeed playbackParameters) {}
            @Override public void onTracksChanged(RendererStreams trackGroups, TrackSelectionInfo trackSelections) {}
        };
        player.core.addListener(listener);
        this.playerView.setPlayer(this.owner.popupCallback);
        this.owner.popupCallback.setPlayWhenReady(true);
        // prepare comes last, after the source, listener and view are attached.
        this.owner.popupCallback.prepare();
    }
}
