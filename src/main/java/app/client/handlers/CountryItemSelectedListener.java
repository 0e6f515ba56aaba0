/*
 * Handles a pick in AddClient's country spinner. It recolours the shown text, records the picked
 * entry's id and position, asks the activity to update its CIN field, and then loads states for
 * the picked id.
 */
package app.client.handlers;

import app.catalogue.AppState;
import app.helpers.AppUtils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_client.AddClient;

public final class CountryItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddClient activity;

    public CountryItemSelectedListener(AddClient activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView view_ = (TextView) parent.getChildAt(0);
        if (view_ != null) {
            view_.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }

        // position indexes AppState orders, so the spinner must list that list in the same order.
        activity.selectedCountry = AppState.getInstance().orders.get(position).id;
        activity.selectedCountryIndex = position;
        activity.updateCinField();
        // The picked id is passed directly, and the reply refills the state data in the activity.
        activity.loadStates(activity.selectedCountry);
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
