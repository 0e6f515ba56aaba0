/*
 * Click handler that closes the SelectClientOrUserActivity it was built with: every click calls
 * finish on that activity.
 */
package app.client.handlers;

import android.view.View;

import com.evravan.jewelflowpro.feature_client.SelectClientOrUserActivity;

public final class ClientSelectFinishListener implements View.OnClickListener {
    public final SelectClientOrUserActivity activity;

    public ClientSelectFinishListener(SelectClientOrUserActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        activity.finish();
    }
}
