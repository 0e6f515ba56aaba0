/*
 * Stores the currency code for the chosen spinner position on the registration screen, reading it
 * from AppState.addresses at that position. No request follows.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationCurrencySpinnerListener implements AdapterView.OnItemSelectedListener {

    private final RegistrationActivity activity;

    public RegistrationCurrencySpinnerListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Child 0 is the visible selected view and can be null before layout, so it is recoloured
        // only when present.
        TextView tv = (TextView) parent.getChildAt(0);
        if (tv != null) {
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }
        // The position must match AppState.addresses, the list the currency spinner shows.
        activity.currencyCode = AppState.getInstance().addresses.get(position).code;
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
