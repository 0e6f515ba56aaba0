/*
 * Starts CreateKamOrderActivity in "REPEAT_ORDER" mode for the order shown on the tracking screen,
 * passing its id and category id. It launches through reloadLauncher, so that launcher's callback
 * on the activity receives the result.
 */
package app.kam.listeners;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

public final class RepeatOrderClickListener implements View.OnClickListener {

    public final KamOrderTrackingActivity activity;

    public RepeatOrderClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        KamOrderTrackingActivity a = activity;

        // The id comes from the activity's orderId field, while the category id comes from the
        // loaded order object.
        String orderId = a.orderId;
        String catId = a.order.catId;

        Intent intent = new Intent(a, CreateKamOrderActivity.class);
        intent.putExtra("mode", "REPEAT_ORDER");
        intent.putExtra("kam_order_id", orderId);
        intent.putExtra("kam_cat_id", catId);
        a.reloadLauncher.launch(intent);
    }
}
