/*
 * Reacts to a spinner selection on the finalising screen. When the shared products list has
 * entries a selection changes nothing on the activity; when that list is empty, the activity is
 * asked to load cities for the current shipping state id with "0", the value passed with the
 * shipping ids.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;

public final class ItemSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public ItemSpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        if (!AppState.getInstance().products.isEmpty()) {
            // The selected id is read but not used any further
            final String _default_city_id =
                    AppState.getInstance().products
                            .get(_position).id;
        } else {
            activity.loadCities(activity.shippingStateId, "0");
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
