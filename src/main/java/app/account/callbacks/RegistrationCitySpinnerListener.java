/*
 * Handles the state spinner on the registration screen. It stores the state id found at the same
 * position in AppState.categories and, unless the placeholder is chosen, asks the activity to
 * fetch that state's cities.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationCitySpinnerListener implements AdapterView.OnItemSelectedListener {

    private final RegistrationActivity activity;

    public RegistrationCitySpinnerListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the shown item view, which can be null before layout, so it is recoloured
        // only when present.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }

        activity.stateId = AppState.getInstance().categories.get(position).id;

        // The placeholder is found by the name "select", ignoring case. stateId is still set to
        // its id, but no cities are fetched.
        if (!AppState.getInstance().categories.get(position).name.equalsIgnoreCase("select")) {
            activity.fetchCities(activity.stateId);
        }
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
