/*
 * Billing counterpart of ItemSpinnerListener, keyed on the shared featuredProducts list. When that
 * list is empty, the activity loads cities for the current billing state id with "1"; when it has
 * entries, a selection changes nothing on the activity.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;

public final class SecondItemSpinnerListener implements
        AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public SecondItemSpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        if (!AppState.getInstance().featuredProducts.isEmpty()) {
            // The selected id is read but not used any further
            final String _default_city_id = AppState.getInstance().featuredProducts.get(_position).id;
        } else {
            activity.loadCities(activity.billingStateId, "1");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
