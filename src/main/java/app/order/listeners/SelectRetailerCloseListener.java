/*
 * Closes the retailer picker when its close view is clicked, calling finish() without setting any
 * result here.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.feature_order.SelectRetailer;

public final class SelectRetailerCloseListener implements View.OnClickListener {
    private final SelectRetailer activity;

    public SelectRetailerCloseListener(SelectRetailer activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View _v) { activity.finish(); }
}
