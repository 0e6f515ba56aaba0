/*
 * A click handler that passes the matrix screen's back control to the activity's onBackPressed, so
 * it behaves like the system back button.
 */
package necklace.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderMatrix;

public final class NecklaceMatrixBackListener implements View.OnClickListener {
    public final NecklaceBuilderMatrix activity;

    public NecklaceMatrixBackListener(NecklaceBuilderMatrix activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View view) {
        // Handle back button press
        activity.onBackPressed();
    }
}
