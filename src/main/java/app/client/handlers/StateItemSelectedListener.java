/*
 * Handles a pick in AddClient's state spinner. It recolours the shown text and stores the picked
 * AppState categories entry's id as activity.initialCityId. It then loads cities for that id
 * unless the entry's name equals "select", ignoring case.
 */
package app.client.handlers;

import app.catalogue.AppState;
import app.helpers.AppUtils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_client.AddClient;

public final class StateItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddClient activity;

    public StateItemSelectedListener(AddClient activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        TextView view_ = (TextView) parent.getChildAt(0);
        if (view_ != null) {
            view_.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }

        // position indexes AppState categories as filled by CityResponseListener, where index 0 is
        // the placeholder with id "0".
        activity.initialCityId = AppState.getInstance().categories.get(position).id;
        // The id is stored even when this check skips loadCities, so initialCityId always reflects
        // the latest pick.
        if (!AppState.getInstance().categories.get(position).name.equalsIgnoreCase("select")) {
            activity.loadCities(activity.initialCityId);
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
