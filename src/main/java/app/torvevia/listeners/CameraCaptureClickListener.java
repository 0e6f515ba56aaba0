/*
 * Handles the tap that takes a photo. It first closes the option sheet if one exists. If the
 * camera permission is not yet granted, it asks for it and stops, so that tap does not open the
 * camera. Otherwise it launches the system image-capture screen for a result.
 */
package app.torvevia.listeners;

import android.content.Intent;
import android.view.View;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import com.evravan.jewelflowpro.feature_syod.SubmitYourOwnDesign;
import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class CameraCaptureClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign activity;

    public CameraCaptureClickListener(SubmitYourOwnDesign submitYourOwnDesign) {
        this.activity = submitYourOwnDesign;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubmitYourOwnDesign submitYourOwnDesign = this.activity;
        BottomSheetDialog accountBottomSheetDialog = submitYourOwnDesign.optionSheet;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
        // checkSelfPermission returns 0 (PERMISSION_GRANTED) when access is granted. Any other
        // value sends a permission request tagged with request code 100 and returns early.
        if (ContextCompat.checkSelfPermission(submitYourOwnDesign.getApplicationContext(), "android.permission.CAMERA") != 0) {
            ActivityCompat.requestPermissions(this.activity, new String[]{"android.permission.CAMERA"}, 100);
            return;
        }
        Intent intent = new Intent("android.media.action.IMAGE_CAPTURE");
        // resolveActivity returns null when no installed app can capture an image, and then the
        // tap does nothing. Request code 1888 tags the returned photo result.
        if (intent.resolveActivity(this.activity.getPackageManager()) != null) {
            this.activity.startActivityForResult(intent, 1888);
        }
    }
}
