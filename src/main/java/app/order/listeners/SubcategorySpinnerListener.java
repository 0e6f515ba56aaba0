/*
 * Stores the shipping state picked in a spinner and loads its cities with "0". Positions index the
 * shared categories list with no emptiness or size check, unlike the billing counterpart, so the
 * spinner must not offer rows beyond that list.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;

public final class SubcategorySpinnerListener implements
        AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public SubcategorySpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        activity.shippingStateId = AppState.getInstance().categories.get(_position).id;
        activity.loadCities(activity.shippingStateId, "0");
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
