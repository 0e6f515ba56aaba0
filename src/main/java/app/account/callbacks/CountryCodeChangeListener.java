package app.account.callbacks;

import android.widget.TextView;

import app.util.MapTextHelper;
import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

/**
 * Called by CountryCodePicker when the user selects a different country.
 * Stores the dial code and country name code and shows the dial code in the text view.
 */
public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {

    public final RegistrationActivity activity;
    public final TextView textView;

    public CountryCodeChangeListener(RegistrationActivity activity, TextView textView) {
        this.activity = activity;
        this.textView = textView;
    }

    @Override
    public final void onCountrySelected() {
        activity.countryCode = MapTextHelper.appendCountryCode(activity.countryCodePicker, new StringBuilder("+"));
        activity.countryNameCode = activity.countryCodePicker.getSelectedCountryNameCode();

        for (int i = 0; i < activity.formFields.size(); i++) {
            textView.setText(activity.countryCode);
        }
    }
}
