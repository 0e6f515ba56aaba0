/*
 * Shows a long toast reading "Test" over the order-finalising screen on every click and changes no
 * state on the activity.
 */
package app.order.listeners;

import android.view.View;
import android.widget.Toast;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class TestToastClickListener implements View.OnClickListener {
    private final FinalizeOrderActivity activity;

    public TestToastClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Toast.makeText(activity, "Test", Toast.LENGTH_LONG).show();
    }
}
