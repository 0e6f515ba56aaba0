/*
 * Handles the country spinner on the edit-profile screen. The selected position indexes
 * AppState.orders to get the country id, which is stored as selectedCountryKey and used to load
 * that country's states.
 */
package app.account.callbacks;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.feature_account.EditProfile;

public final class EditProfileSpinnerListener implements AdapterView.OnItemSelectedListener {

    private final EditProfile profile;

    public EditProfileSpinnerListener(EditProfile profile) {
        this.profile = profile;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The first child is the shown item view. It can be null before layout, so it is
        // recoloured with the configured form colour only when present.
        if (parent.getChildAt(0) != null) {
            TextView tv = (TextView) parent.getChildAt(0);
            tv.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }
        // The position must line up with AppState.orders, the list the country spinner was built
        // from.
        profile.selectedCountryKey = AppState.getInstance().orders.get(position).id;
        profile.loadStates(profile.selectedCountryKey);
    }

    @Override public void onNothingSelected(AdapterView<?> parent) {}
}
