/*
 * Plays, in a loop, the video of an UpdateItem passed in the launch intent under the key
 * updateItem. The URL is the cdn setting followed by the item's videoLink. The player is built in
 * onCreate, paused and resumed with the activity, and released in onDestroy. Without the extra,
 * the screen shows only the empty toolbar and black system bars.
 */
package com.evravan.jewelflowpro.feature_other;

import app.catalogue.AppState;

import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.LoopingMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.ProgressiveMediaSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.util.Util;

import app.news.UpdateItem;

import app.dialogs2.ToolbarHelper;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evravan.jewelflowpro.R;


public class VideoPlayerActivity extends androidx.appcompat.app.AppCompatActivity {

    public SimpleExoPlayer player;
    public PlayerView playerView;
    public ProgressBar progressBar;
    public ImageView coverImage;
    public UpdateItem updateItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        // getParcelableExtra leaves updateItem null when the extra is absent, which skips all of
        // the player setup below.
        if (getIntent() != null && getIntent().hasExtra("updateItem")) {
            updateItem = getIntent().getParcelableExtra("updateItem");
        }
        String title = "";
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.configureToolbar(this,null, title, -1, 0);
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        coverImage = findViewById(R.id.coverImage);
        playerView = findViewById(R.id.playerView);
        progressBar = findViewById(R.id.progressBar);
        if(updateItem!= null) {
            // The progress bar is shown before loading starts. VideoPlayerListener, added below,
            // receives the player's events.
            progressBar.setVisibility(View.VISIBLE);

            if (player != null) {
                player.release();
                player = null;
            }
            if (player == null) {
                player = new SimpleExoPlayer.Builder(this).build();
            }

            DefaultBandwidthMeter mediaLoad1  = new DefaultBandwidthMeter.Builder(this).build();
            DefaultDataSourceFactory dataSourceFactory1 = new DefaultDataSourceFactory( this, Util.getUserAgent(this, getString(R.string.app_name) ), mediaLoad1);
            // The URL is plain concatenation with no separator added. For example, a cdn value
            // ending in media/ and a videoLink of clip.mp4 give media/clip.mp4.
            MediaSource mediaItem01 = new ProgressiveMediaSource.Factory(dataSourceFactory1) .createMediaSource(MediaItem.fromUri(Uri.parse(AppState.getInstance().settingsMap.get("cdn") + updateItem.videoLink)));
            // LoopingMediaSource repeats the single progressive source without end, so playback
            // restarts after each finish.
            LoopingMediaSource mediaSource = new LoopingMediaSource(mediaItem01);

            player.setMediaSource(mediaSource);
            player.prepare();
            // Playback starts as soon as enough is buffered after prepare.
            player.setPlayWhenReady(true);

            player.addListener(new VideoPlayerListener(this));

            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(player);
            if (player != null) {
                player.setPlayWhenReady(true);
                player.getPlaybackState();
            }
            playerView.showController();
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            // Pausing only clears playWhenReady. The player and its buffer are kept, so onResume
            // continues from the same position.
            player.setPlayWhenReady(false);
            player.getPlaybackState();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player != null) {
            player.setPlayWhenReady(true);
            player.getPlaybackState();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (player != null) {
            // Releasing frees the decoders and network resources. Nulling the field makes the
            // pause and resume handlers skip the player afterwards.
            player.release();
            player = null;
        }
    }

}
