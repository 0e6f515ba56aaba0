/*
 * Handles a country choice in the store editor. It restyles the spinner text, records the country
 * id from AppState.orders at the chosen position, and requests that country's states from
 * Store_locator/get_loc_data. StateLoadCallback then fills the state spinner. A change to a
 * different country first clears the stored state and city, so old ids are not matched against the
 * new lists.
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

public final class CountrySelectedListener implements AdapterView.OnItemSelectedListener {
    public final StoreEdit store;

    public CountrySelectedListener(StoreEdit storeEdit) {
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
        // A different country clears the chosen state and city
        if (!AppState.getInstance().orders.get(i).id.equalsIgnoreCase(storeEdit.countryCode)) {
            storeEdit.stateCode = "";
            storeEdit.cityName = "";
        }
        // The comparison above must run before this assignment, because it tests the new id
        // against the previous countryCode.
        storeEdit.countryCode = AppState.getInstance().orders.get(i).id;
        String s = StringConcat.appendToString(new StringBuilder().append(storeEdit.apiHelper.baseUrl), storeEdit.apiHelper.apiPath, "Store_locator/get_loc_data");
        HashMap m = MapTextHelper.mapOf("table", "states");
        m.put("company_code", CompanyConfig.getCompanyCode());
        // A fresh random long is sent with each request, so two requests for the same country
        // still carry different parameters.
        m.put("string_random_internal", String.valueOf(new Random().nextLong()));
        m.put("id", storeEdit.countryCode);
        // The response goes to StateLoadCallback, which rebuilds AppState.categories and the state
        // spinner.
        ApiClient.sendRequest(storeEdit.activity, s, m, true, "Store_locator", "fetchState", new StateLoadCallback(storeEdit));
    }
}
