/*
 * Click handler that closes the activity's bottom sheet, records which image the user is choosing
 * and opens a camera-only capture screen. If camera permission is not granted, it requests the
 * permission with code 100 and returns. The capture screen is then not opened on this click.
 */
package app.account.callbacks;

import android.content.Intent;
import android.view.View;

import com.esafirm.imagepicker.features.cameraonly.CameraOnlyConfig;
import androidx.core.content.ContextCompat;
import androidx.core.app.ActivityCompat;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.esafirm.imagepicker.features.ImagePickerActivity;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationCameraClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final String pendingType;

    public RegistrationCameraClickListener(RegistrationActivity registrationActivity, String str) {
        this.activity = registrationActivity;
        this.pendingType = str;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog accountBottomSheetDialog = this.activity.bottomSheetDialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
        // Set before the permission check, so the key is in place even when the click ends in a
        // permission request.
        this.activity.currentImageKey = this.pendingType;
        // A non-zero result means not granted, since PERMISSION_GRANTED is 0.
        if (ContextCompat.checkSelfPermission(this.activity.getApplicationContext(), "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 100);
            return;
        }
        CameraOnlyConfig config = new CameraOnlyConfig();
        Intent intent = new Intent(this.activity, ImagePickerActivity.class);
        intent.putExtra(CameraOnlyConfig.class.getSimpleName(), config);
        // The capture result comes back to the activity's result callback under request code 2334.
        this.activity.startActivityForResult(intent, 2334);
    }
}
