/*
 * Click handler that closes the SearchSelectClientActivity it was built with: every click calls
 * finish on that activity, whatever view was clicked.
 */
package app.client.handlers;

import android.view.View;

import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;

public final class ActivityFinishClickListener implements View.OnClickListener {
    public final SearchSelectClientActivity activity;

    public ActivityFinishClickListener(SearchSelectClientActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
