/*
 * Handles the choice of a distributor in a spinner on the finalising screen. The chosen position
 * picks an id from the shared giftCards list and it becomes the activity's distributor id; for
 * client type "4" the retailer list is then reloaded with "R". If that id equals the stored value
 * of the "distributor" Dropdown field, the stored "retailer" value is passed for preselection, but
 * only on the first such match, which the activity's boolFlag records.
 */
package app.order.listeners;

import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.prefs.SessionPrefs;

public final class RetailerSpinnerListener implements AdapterView.OnItemSelectedListener {
    private final FinalizeOrderActivity activity;

    public RetailerSpinnerListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> _parent, View _v, int _position, long _id) {
        // The cast requires the spinner's first child, its shown item view, to be a TextView; it
        // is recoloured to the configured foreground colour.
        if (_parent.getChildAt(0) != null) {
            ((TextView) _parent.getChildAt(0)).setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }
        // The position indexes giftCards with no size check, so the spinner and that list must
        // hold the same entries in the same order.
        if (!AppState.getInstance().giftCards.isEmpty()) {
            final String _default_zone_id = AppState.getInstance().giftCards.get(_position).id;
            activity.distributorId = _default_zone_id;
            if (SessionPrefs.getSetting(activity, "client_type").equalsIgnoreCase("4")) {
                String _firstput = activity.distributorId;
                String _other = "";
                String _retailer = "";
                // Takes the first Dropdown field keyed "distributor" with a non-empty value; keys
                // compare case-insensitively.
                for (int k = 0; k < activity.formFields.size(); k++) {
                    if (activity.formFields.get(k).type.equalsIgnoreCase("Dropdown")) {
                        if (activity.formFields.get(k).key.equalsIgnoreCase("distributor")) {
                            if (activity.formFields.get(k).value != null && !activity.formFields.get(k).value.isEmpty()) {
                                _other = activity.formFields.get(k).value;
                                break;
                            }
                        }
                    }
                }
                // The stored retailer is preselected only once, when the stored distributor is chosen
                if (_firstput.equalsIgnoreCase(_other)) {
                    // boolFlag stays true afterwards, so later selections of the same distributor
                    // pass "" and no retailer is preselected.
                    if (!activity.boolFlag) {
                        activity.boolFlag = true;
                        for (int k = 0; k < activity.formFields.size(); k++) {
                            if (activity.formFields.get(k).type.equalsIgnoreCase("Dropdown")) {
                                if (activity.formFields.get(k).key.equalsIgnoreCase("retailer")) {
                                    if (activity.formFields.get(k).value != null && !activity.formFields.get(k).value.isEmpty()) {
                                        _retailer = activity.formFields.get(k).value;
                                        break;
                                    }
                                }
                            }
                        }
                    }
                }
                // Runs on every selection for client type "4"; _retailer is "" unless the one-time
                // match above found a stored value.
                activity.loadRetailersOrDistributors("R", _retailer);
            }
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        Log.e("Error", "No selected");
    }
}
