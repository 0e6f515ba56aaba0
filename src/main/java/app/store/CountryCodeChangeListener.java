/*
 * When the country picker changes, stores the new dialing code and the picker's country name code
 * on the store editor, and writes the dialing code into the given text view.
 */
package app.store;

import android.widget.TextView;

import app.util.MapTextHelper;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_store.StoreEdit;

public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {
    public final TextView codeView;
    public final StoreEdit store;

    public CountryCodeChangeListener(StoreEdit storeEdit, TextView textView) {
        this.store = storeEdit;
        this.codeView = textView;
    }

    @Override
    public final void onCountrySelected() {
        StoreEdit storeEdit = this.store;
        StringBuilder sb = new StringBuilder("+");
        // phoneCode is the result of appendCountryCode, which is given the picker and a builder
        // that starts with "+".
        storeEdit.phoneCode = MapTextHelper.appendCountryCode(storeEdit.countryPicker, sb);
        storeEdit.countryNameCode = storeEdit.countryPicker.getSelectedCountryNameCode();
        // The text is written once per entry in formFields, so nothing is written while that list
        // is empty.
        for (int i = 0; i < storeEdit.formFields.size(); i++) {
            this.codeView.setText(storeEdit.phoneCode);
        }
    }
}
