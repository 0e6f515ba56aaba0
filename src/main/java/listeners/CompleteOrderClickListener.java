package listeners;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

/** Opens the completion form for the shown order; the tracking screen gets the result (request 2356). */
public final class CompleteOrderClickListener implements View.OnClickListener {
    public final KamOrderTrackingActivity activity;

    public CompleteOrderClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        Intent intent = new Intent(activity, KamCompleteOrder.class);
        intent.putExtra("order", activity.order);
        activity.startActivityForResult(intent, 2356);
    }
}
