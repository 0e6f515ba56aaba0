package com.evravan.jewelflowpro.feature_other;

import app.catalogue.AppState;
import I3.B_2;

import T2.Y_2;

import updates.UpdateItem;

import app.dialogs2.ToolbarHelper;

import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.google.android.exoplayer2.ui.PlayerView;
import com.evravan.jewelflowpro.R;

import t3.v_2;

/**
 * Plays the video of the UpdateItem passed as the "updateItem" extra. Without that extra the
 * screen stays empty and no player is created.
 */
public class VideoPlayerActivity extends i.f_2 {

    public Y_2 player;
    public PlayerView playerView;
    public ProgressBar progressBar;
    public ImageView coverImage;
    public UpdateItem updateItem;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_player);

        if (getIntent() != null && getIntent().hasExtra("updateItem")) {
            updateItem = getIntent().getParcelableExtra("updateItem");
        }
        String title = "";
        ToolbarHelper toolbarHelper = new ToolbarHelper();
        toolbarHelper.configureToolbar(this,null, title, -1, 0);
        // Black system bars around the video.
        getWindow().setStatusBarColor(Color.BLACK);
        getWindow().setNavigationBarColor(Color.BLACK);

        coverImage = findViewById(R.id.coverImage);
        playerView = findViewById(R.id.playerView);
        progressBar = findViewById(R.id.progressBar);
        if(updateItem!= null) {
            progressBar.setVisibility(View.VISIBLE);

            // Any earlier player is released before a new one is built, so only one instance holds
            // the media resources.
            if (player != null) {
                player.release();
                player = null;
            }
            if (player == null) {
                player = new Y_2.a_2(this).a();
            }

            H3.l_2 mediaLoad1  = new H3.l_2.a_2(this).a();
            H3.n_2 dataSourceFactory1 = new H3.n_2( this, B_2.s(this, getString(R.string.app_name) ), mediaLoad1);
            v_2 mediaItem01 = new v_2.b_2(dataSourceFactory1) .b(Uri.parse(AppState.getInstance().settingsMap.get("cdn") + updateItem.videoLink));
            t3.i_2 mediaSource = new t3.i_2(mediaItem01);

            player.X(mediaSource);
            player.p(true);

            // Playback events go to VideoPlayerListener, which receives this activity.
            player.d.T(new VideoPlayerListener(this));

            playerView.setVisibility(View.VISIBLE);
            playerView.setPlayer(player);
            if (player != null) {
                player.p(true);
                player.s();
            }
            playerView.f(playerView.e());
        }
    }

    @Override
    public final void onPause() {
        super.onPause();
        if (player != null) {
            player.p(false);
            player.s();
        }
    }

    @Override
    public final void onResume() {
        super.onResume();
        if (player != null) {
            player.p(true);
            player.s();
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        // The player is released and cleared, so the null checks in onPause and onResume skip it
        // afterwards.
        if (player != null) {
            player.release();
            player = null;
        }
    }

}
