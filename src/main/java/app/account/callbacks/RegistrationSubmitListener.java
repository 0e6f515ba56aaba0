/*
 * Handles the registration submit button. It rebuilds the list of form keys, records the current
 * location if permitted, then validates the form and either requests verification keys or uploads
 * pending images. formValues is reset to an empty list here and nothing is added to it in this
 * method.
 */
package app.account.callbacks;

import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;

import com.evravan.jewelflowpro.common.models.RegistrationField;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import app.catalogue.AppState;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;

import java.util.ArrayList;

public final class RegistrationSubmitListener implements View.OnClickListener {
    public final RegistrationActivity activity;

    public RegistrationSubmitListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.formKeys = new ArrayList<>();
        activity.formValues = new ArrayList<>();
        RegistrationField model;
        for (int i = 0; i < activity.formFields.size(); i++) {
            model = activity.formFields.get(i);

            // Label, VisitingCard, ProfilePic and CheckBox fields, matched ignoring case,
            // contribute no key. Every other field adds its key in form order.
            if (!model.controlType.equalsIgnoreCase("Label")
                    && !model.controlType.equalsIgnoreCase("VisitingCard")
                    && !model.controlType.equalsIgnoreCase("ProfilePic")
                    && !model.controlType.equalsIgnoreCase("CheckBox")) {
                activity.formKeys.add(model.key);
            }
        }

        // Both fine and coarse location must be granted. If either is missing, permissions are
        // requested with code 10 but submission continues at once, so latitude and longitude keep
        // their earlier values; a null location also leaves them unchanged.
        if (ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") ==
                PackageManager.PERMISSION_GRANTED) {
            Location location = activity.findBestLocation();
            if (location != null) {
                activity.latitude = "" + location.getLatitude();
                activity.longitude = "" + location.getLongitude();
            }
        } else ActivityCompat.requestPermissions(activity, RegistrationActivity.locationPermission, 10);
        if (RegistrationActivity.validateForm(activity)) {
            String showOtp = AppState.getInstance().settingsMap.get("app_otp_required");
            // Only "Yes", ignoring case, triggers the verification step, and any other value goes
            // straight to the image upload. The first character of countryCode is dropped, so "+1"
            // is sent as "1".
            if (showOtp.equalsIgnoreCase("Yes")) {
                RegistrationActivity.requestVerificationKeys(activity, activity.localPhone, activity.email, activity.fullName, activity.countryCode.substring(1),
                        activity.companyName, activity.gstNumber, 30000);
            } else RegistrationActivity.uploadPendingImages(activity);
        }
    }
}
