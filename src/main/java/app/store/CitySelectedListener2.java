/*
 * Copies the id and name of the row at the spinner position from AppState.products into the
 * activity. The city spinner's rows and that list must therefore stay in the same order.
 */
package app.store;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.feature_store.StoreLocationBottomSheetActivity;

import app.catalogue.AppState;

/** Store locator: keeps the picked city's id and name ("0", the placeholder, means none). */
public final class CitySelectedListener2 implements AdapterView.OnItemSelectedListener {
    public final StoreLocationBottomSheetActivity activity;

    public CitySelectedListener2(StoreLocationBottomSheetActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // Skips the selection when the list is unset or shorter than the spinner.
        if (AppState.getInstance().products == null || position >= AppState.getInstance().products.size()) return;
        activity.selectedCityId = AppState.getInstance().products.get(position).id;
        activity.cityName = AppState.getInstance().products.get(position).name;
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
