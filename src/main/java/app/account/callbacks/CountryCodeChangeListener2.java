/*
 * When the country picker changes, stores the new dial code with a leading "+" and the country
 * name code on the edit-profile screen, then writes the dial code into the phone prefix text.
 */
package app.account.callbacks;

import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_account.EditProfile;

public final class CountryCodeChangeListener2 implements CountryCodePicker.OnCountryChangeListener {

    private final EditProfile profile;
    private final TextView phoneText;

    public CountryCodeChangeListener2(EditProfile profile, TextView phoneText) {
        this.profile = profile;
        this.phoneText = phoneText;
    }

    @Override
    public void onCountrySelected() {
        EditProfile p = profile;
        p.dialCode = "+" + p.countryPicker.getSelectedCountryCode();
        p.countryNameCode = p.countryPicker.getSelectedCountryNameCode();

        // The text is set once for every loaded form field, each time to the same value. With no
        // form fields loaded, the prefix text is not updated at all.
        for (int i = 0; i < p.formFields.size(); i++) {
            phoneText.setText(p.dialCode);
        }
    }
}
