/*
 * Country picker callback for AddClient. It copies the picker's selected dialling code and country
 * name code into the activity's fields, then writes the dialling code into the given codeView.
 */
package app.client.handlers;

import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_client.AddClient;

public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {
    public final AddClient clientActivity;
    public final TextView codeView;

    public CountryCodeChangeListener(AddClient clientActivity, TextView codeView) {
        this.clientActivity = clientActivity;
        this.codeView = codeView;
    }

    @Override
    public final void onCountrySelected() {
        clientActivity.countryCode = clientActivity.countryCodePicker.getSelectedCountryCode();
        clientActivity.countryNameCode = clientActivity.countryCodePicker.getSelectedCountryNameCode();

        // The text is set once per formFields entry, each time to the same countryCode. codeView
        // therefore ends up showing it, and it is left unchanged when formFields is empty.
        for (int row_i = 0; row_i < clientActivity.formFields.size(); row_i++) {
            codeView.setText(clientActivity.countryCode);
        }
    }
}
