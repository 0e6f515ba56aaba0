/*
 * Opens the client search screen from the order-finalising screen on every click, with no
 * view-mode check, and gets the chosen client back in the activity's onActivityResult under
 * request code 3555.
 */
package app.order.listeners;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_client.SearchSelectClientActivity;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class SearchClientClickListener implements View.OnClickListener {
    private final FinalizeOrderActivity activity;

    public SearchClientClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, SearchSelectClientActivity.class);
        activity.startActivityForResult(intent, 3555);
    }
}
