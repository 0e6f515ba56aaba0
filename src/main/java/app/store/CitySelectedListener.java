/*
 * Records the city picked in the store editor. It restyles the spinner's shown text and copies the
 * id at the chosen position in AppState.products into cityName.
 */
package app.store;

import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

public final class CitySelectedListener implements AdapterView.OnItemSelectedListener {
    public final StoreEdit store;

    public CitySelectedListener(StoreEdit storeEdit) {
        this.store = storeEdit;
    }

    @Override
    public final void onNothingSelected(AdapterView<?> adapterView) {
    }

    @Override
    public final void onItemSelected(AdapterView<?> adapterView, View view, int i, long j) {
        // Child 0 is the view showing the selected entry; it can be null before the spinner has
        // laid out, which is why the code checks it.
        TextView textView = (TextView) adapterView.getChildAt(0);
        StoreEdit storeEdit = this.store;
        if (textView != null) {
            ((TextView) adapterView.getChildAt(0)).setTextColor(AppUtils.getConfigColor("login_register_fg_color"));
            ((TextView) adapterView.getChildAt(0)).setTypeface(storeEdit.binding.titleText.getTypeface());
        }
        // The size check skips positions outside products. Position 0 stores the placeholder id
        // "0".
        if (AppState.getInstance().products != null && AppState.getInstance().products.size() > i) {
            storeEdit.cityName = AppState.getInstance().products.get(i).id;
        }
    }
}
