/*
 * Click handler that closes the activity's bottom sheet, records which image is being chosen and
 * opens the image picker. The picker is set to single selection, with the camera tile and folder
 * view turned off, and its result returns under request code 553.
 */
package app.account.callbacks;

import android.view.View;

import com.esafirm.imagepicker.features.ImagePickerConfig;
import com.esafirm.imagepicker.features.ImagePickerLauncherKt;
import com.esafirm.imagepicker.features.ImagePickerMode;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationPickerClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final String pendingType;

    public RegistrationPickerClickListener(RegistrationActivity registrationActivity, String str) {
        this.activity = registrationActivity;
        this.pendingType = str;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog accountBottomSheetDialog = this.activity.bottomSheetDialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
        // Recorded on the activity before the picker starts, because the result arrives later in
        // the activity's own result callback.
        this.activity.currentImageKey = this.pendingType;
        ImagePickerConfig config = new ImagePickerConfig();
        config.setMode(ImagePickerMode.SINGLE);
        config.setShowCamera(false);
        config.setFolderMode(false);
        this.activity.startActivityForResult(ImagePickerLauncherKt.createImagePickerIntent(this.activity, config), 553);
    }
}
