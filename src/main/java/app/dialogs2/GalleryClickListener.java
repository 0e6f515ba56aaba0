/*
 * Click handler for the sheet's gallery button: it dismisses the sheet when one is held, then asks
 * the manager to open the gallery picker.
 */
package app.dialogs2;

import android.view.View;

public final class GalleryClickListener implements View.OnClickListener {
    public final ImagePickerManager sheet;

    public GalleryClickListener(ImagePickerManager sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        if (sheet.bottomSheetDialog != null) {
            sheet.bottomSheetDialog.dismiss();
        }
        sheet.openGallery();
    }
}
