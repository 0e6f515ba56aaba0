/*
 * Handles the country spinner on the registration screen. It records the position and the country
 * id from AppState.orders, redraws the CIN field, then fetches that country's states.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationCountrySpinnerListener implements AdapterView.OnItemSelectedListener {

    private final RegistrationActivity activity;

    public RegistrationCountrySpinnerListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the visible selected item view, which may not exist yet, so it is recoloured
        // only when present.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }

        RegistrationActivity ra = activity;
        ra.selectedFormIndex = position;
        ra.countryId = AppState.getInstance().orders.get(position).id;
        // Both fields are set before renderCinField and fetchStates run. No placeholder is
        // filtered here, so position 0 also triggers a state fetch.
        ra.renderCinField();
        ra.fetchStates(ra.countryId);
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
