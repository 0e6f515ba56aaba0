/*
 * Stores the billing state picked in a spinner and loads its cities with "1". Positions index the
 * shared subCategories list; when that list is empty the selection is ignored, and neither the
 * state id nor the city list changes.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;

public final class SecondSubcategorySpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public SecondSubcategorySpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        if (!AppState.getInstance().subCategories.isEmpty()) {
            activity.billingStateId = AppState.getInstance().subCategories.get(_position).id;
            activity.loadCities(activity.billingStateId, "1");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
