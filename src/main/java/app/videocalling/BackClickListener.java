/*
 * Click listener that hands every click on its view to the stored activity's back-press handling,
 * so the view behaves like the system Back button.
 */
package app.videocalling;

import android.view.View;

import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList;

public final class BackClickListener implements View.OnClickListener {
    public final android.app.Activity activity;

    public BackClickListener(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
