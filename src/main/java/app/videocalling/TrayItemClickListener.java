package app.videocalling;

import android.view.View;

import com.evravan.jewelflowpro.feature_video_calling.VideoCalling;

/** A tap on a tray participant swaps it with the main view. */
public final class TrayItemClickListener implements View.OnClickListener {
    public final VideoCalling activity;

    public TrayItemClickListener(VideoCalling activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        VideoCalling.swapViews(activity, view);
    }
}
