/*
 * Takes the picked entry of a spinner as the activity's retailer id, read from the shared
 * shippingZones list at the same position. The shown item text is first recoloured to the
 * configured foreground colour, and the cast requires that item view to be a TextView.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;
import app.helpers.AppUtils;

public final class StateSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public StateSpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        if (_parent.getChildAt(0) != null) {
            ((TextView) _parent.getChildAt(0)).setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }
        // The size check skips positions past the end of shippingZones, such as when the spinner
        // holds more rows than the list, and keeps the previous retailer id.
        if (AppState.getInstance().shippingZones.size() > _position) {
            final String _default_zone_id =
                    AppState.getInstance().shippingZones
                            .get(_position).id;
            activity.retailerId = _default_zone_id;
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {}
}
