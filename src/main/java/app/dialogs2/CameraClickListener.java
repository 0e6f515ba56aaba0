/*
 * Click handler for the picker sheet's camera button: it dismisses the sheet if one is held, then
 * asks the manager to open the camera.
 */
package app.dialogs2;

import android.view.View;

public final class CameraClickListener implements View.OnClickListener {
    public final ImagePickerManager sheet;

    public CameraClickListener(ImagePickerManager sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        if (sheet.bottomSheetDialog != null) {
            sheet.bottomSheetDialog.dismiss();
        }
        sheet.openCamera();
    }
}
