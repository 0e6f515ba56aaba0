/*
 * Opens the retailer picker when a touch on the field ends (action 1 is MotionEvent.ACTION_UP) and
 * returns its result through the activity's launcher. Returning true consumes every touch, so the
 * view itself gets no touch events.
 */
package app.order.listeners;

import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.SelectRetailer;

public final class RetailerTouchListener implements View.OnTouchListener {
    private final FinalizeOrderActivity activity;

    public RetailerTouchListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (event.getAction() == 1) {
            Intent in = new Intent(activity, SelectRetailer.class);
            activity.activityLauncherResult.launch(in);
        }
        return true;
    }
}
