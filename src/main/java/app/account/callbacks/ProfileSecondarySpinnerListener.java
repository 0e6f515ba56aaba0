/*
 * Keeps EditProfile.selectedCurrencyCode in step with a spinner by mapping the selected position
 * to the code of the address at that index in AppState, and recolors the shown item.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;

import com.evravan.jewelflowpro.feature_account.EditProfile;

/**
 * Called when the user selects a value in the profile form's secondary spinner.
 * Updates the corresponding selected-code field in the activity.
 */
public final class ProfileSecondarySpinnerListener implements AdapterView.OnItemSelectedListener {

    public final EditProfile activity;

    public ProfileSecondarySpinnerListener(EditProfile activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first child is the visible selected item and can be null before layout, so the color
        // is applied only when it exists.
        if (((TextView) parent.getChildAt(0)) != null) {
            ((TextView) parent.getChildAt(0)).setTextColor(
                    AppUtils.getConfigColor("login_register_fg_color"));
        }
        // The position indexes the addresses list directly, so the spinner's entries need the same
        // order and count; a position past its end throws.
        String value = AppState.getInstance().addresses.get(position).code;
        activity.selectedCurrencyCode = value;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {
    }
}
