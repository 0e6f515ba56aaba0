/*
 * Handles a state choice in the store editor. It restyles the spinner text, stores the state id
 * from AppState.categories at the chosen position, and requests that state's cities from
 * Store_locator/get_loc_data. CityLoadCallback then fills the city spinner. Choosing the
 * placeholder, whose id is "0", also resets the city spinner to its first entry and clears
 * cityName.
 */
package app.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.lifecycle.CompanyConfig;
import app.util.MapTextHelper;
import app.util.StringConcat;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

import db.ApiClient;

import java.util.HashMap;
import java.util.Random;

public final class StateSelectedListener implements AdapterView.OnItemSelectedListener {
    public final StoreEdit store;

    public StateSelectedListener(StoreEdit storeEdit) {
        this.store = storeEdit;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        TextView textView = (TextView) adapterView.getChildAt(0);
        StoreEdit storeEdit = this.store;
        if (textView != null) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
            ((TextView) adapterView.getChildAt(0)).setTypeface(storeEdit.binding.titleText.getTypeface());
        }
        // Positions outside categories skip both the store and the request, for example after
        // categories was replaced by a shorter list.
        if (AppState.getInstance().categories != null && AppState.getInstance().categories.size() > i) {
            storeEdit.stateCode = AppState.getInstance().categories.get(i).id;
            String s = StringConcat.appendToString(new StringBuilder().append(storeEdit.apiHelper.baseUrl), storeEdit.apiHelper.apiPath, "Store_locator/get_loc_data");
            HashMap m = MapTextHelper.mapOf("table", "cities");
            m.put("string_random_internal", String.valueOf(new Random().nextLong()));
            m.put("company_code", CompanyConfig.getCompanyCode());
            // A city request is sent even when the id is the placeholder "0".
            m.put("id", storeEdit.stateCode);
            ApiClient.sendRequest(storeEdit.activity, s, m, true, "Store_locator", "fetchCity", new CityLoadCallback(storeEdit));
        }
        // This check sits outside the bounds check, so it tests whichever stateCode is set,
        // whether the new id or the previous one.
        if (storeEdit.stateCode.equalsIgnoreCase("0")) {
            // Position 0 is the Select placeholder whenever a city list has been loaded.
            storeEdit.citySpinner.setSelection(0);
            storeEdit.cityName = "";
        }
    }
}
