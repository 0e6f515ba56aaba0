package app.account.callbacks;

import android.content.pm.PackageManager;
import android.location.Location;
import android.view.View;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

import app.catalogue.AppState;
import app.compat.ColorResolver;
import app.permissions.PermissionRequester;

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
        FormField model;
        for (int i = 0; i < activity.formFields.size(); i++) {
            model = activity.formFields.get(i);

            if (!model.type.equalsIgnoreCase("Label")
                    && !model.type.equalsIgnoreCase("VisitingCard")
                    && !model.type.equalsIgnoreCase("ProfilePic")) {
                activity.formKeys.add(model.key);
            }
        }

        if (ColorResolver.checkSelfPermission(activity, "android.permission.ACCESS_FINE_LOCATION") == PackageManager.PERMISSION_GRANTED
                && ColorResolver.checkSelfPermission(activity, "android.permission.ACCESS_COARSE_LOCATION") ==
                PackageManager.PERMISSION_GRANTED) {
            Location location = activity.findBestLocation();
            if (location != null) {
                activity.latitude = "" + location.getLatitude();
                activity.longitude = "" + location.getLongitude();
            }
        } else PermissionRequester.requestPermissions(activity, RegistrationActivity.LOCATION_PERMISSIONS, 10);
        if (RegistrationActivity.validateForm(activity)) {
            String showOtp = AppState.getInstance().settingsMap.get("app_otp_required");
            if (showOtp.equalsIgnoreCase("Yes")) {
                RegistrationActivity.requestVerificationKeys(activity, activity.localPhone, activity.email, activity.fullName, activity.countryCode.substring(1),
                        activity.companyName, activity.gstNumber, 30000);
            } else RegistrationActivity.uploadPendingImages(activity);
        }
    }
}
