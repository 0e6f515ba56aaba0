/*
 * Keeps PushAlertActivity.countryCode in step with the picker. Each time the user selects a
 * country, the picker's selected code is copied into the activity field, which
 * RoomCodeSubmitClickListener later passes when joining a room.
 */
package app.pushalert;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_push_notification.PushAlertActivity;

public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {

    public final PushAlertActivity activity;
    public final CountryCodePicker countryPicker;

    public CountryCodeChangeListener(PushAlertActivity activity, CountryCodePicker countryPicker) {
        this.activity = activity;
        this.countryPicker = countryPicker;
    }

    @Override
    public void onCountrySelected() {
        String countryCode = countryPicker.getSelectedCountryCode();
        activity.countryCode = countryCode;
    }
}
