/*
 * Spinner selection handler for AddClient. On each pick it recolours the spinner's shown text with
 * the configured colour and stores the id of the picked AppState products entry in
 * activity.lastValue.
 */
package app.client.handlers;

import app.catalogue.AppState;
import app.helpers.AppUtils;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.evravan.jewelflowpro.feature_client.AddClient;

public final class CityItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddClient activity;

    public CityItemSelectedListener(AddClient activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // getChildAt(0) is the view currently shown in the closed spinner, and it can be null
        // before the spinner is laid out, so it is checked before recolouring.
        TextView txt = (TextView) parent.getChildAt(0);
        if (txt != null) {
            txt.setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
        }
        // position indexes AppState products directly, so the adapter must list that same list in
        // the same order, placeholder with id "0" at index 0 included.
        activity.lastValue = AppState.getInstance().products.get(position).id;

    }

    @Override
    public final void onNothingSelected(AdapterView<?> parent) {}
}
