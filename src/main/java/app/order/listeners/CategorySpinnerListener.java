/*
 * Stores the shipping country picked in a spinner and asks the activity to load that country's
 * states. The spinner position indexes the shared "orders" list with no size check, so both must
 * hold the same entries in the same order; "0" is the value passed with the shipping ids, where
 * the billing listener passes "1".
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;

public final class CategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public CategorySpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        activity.shippingCountryId = AppState.getInstance().orders.get(_position).id;
        activity.loadStates(activity.shippingCountryId, "0");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
