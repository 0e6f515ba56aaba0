/*
 * Keeps a phone field consistent with the country chosen in the country code picker. On each
 * change the activity's selected calling code and name code are updated, then the text input for
 * the given form field is checked against the new country and cleared, flagged and focused when
 * the check fails.
 */
package app.order.listeners;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.util3.AppUtils;

public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {
    private final FinalizeOrderActivity activity;
    private final FormField formField;

    public CountryCodeChangeListener(FinalizeOrderActivity activity, FormField formField) {
        this.activity = activity;
        this.formField = formField;
    }

    @Override
    public void onCountrySelected() {
        activity.selectedCountryCode = activity.countryCodePicker.getSelectedCountryCode();
        activity.selectedCountryNameCode = activity.countryCodePicker.getSelectedCountryNameCode();
        // Only fields rendered as text inputs are in this map; for any other field just the stored
        // codes change.
        if (activity.textFields.containsKey(formField.key)) {
            final String _mobile_no = activity.textFields.get(formField.key).getText().toString();
            boolean _phoneCheck = AppUtils.isValidPhoneNumber(_mobile_no, activity.selectedCountryNameCode);
            if (_phoneCheck == false) {
                // Clear a number that is not valid for the newly chosen country
                activity.textFields.get(formField.key).setText("");
                activity.textFields.get(formField.key).setError(activity.getString(R.string.invalid_mobile_err));
                activity.textFields.get(formField.key).requestFocus();
            }
        }
    }
}
