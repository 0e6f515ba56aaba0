/*
 * Stores the billing country picked in a spinner and asks the activity to load its states with
 * "1", where the shipping country listener passes "0". Like that listener it reads the id at the
 * same position in the shared "orders" list without a size check, so spinner and list must match
 * in order.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;

public final class SecondCategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public SecondCategorySpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        activity.billingCountryId = AppState.getInstance().orders.get(_position).id;
        activity.loadStates(activity.billingCountryId, "1");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
