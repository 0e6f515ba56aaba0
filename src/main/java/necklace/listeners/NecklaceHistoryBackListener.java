/*
 * A click handler that routes the history screen's back control through the activity's
 * onBackPressed, as if the system back button had been pressed.
 */
package necklace.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderHistory;

public final class NecklaceHistoryBackListener implements View.OnClickListener {
    public final NecklaceBuilderHistory activity;

    public NecklaceHistoryBackListener(NecklaceBuilderHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        activity.onBackPressed();
    }
}
