/*
 * Click handler for the sheet's close button; it only dismisses the manager's bottom sheet, and
 * does nothing when no sheet is held.
 */
package app.dialogs2;

import android.view.View;

public final class CloseClickListener implements View.OnClickListener {
    public final ImagePickerManager sheet;

    public CloseClickListener(ImagePickerManager sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onClick(View v) {
        if (sheet.bottomSheetDialog != null) {
            sheet.bottomSheetDialog.dismiss();
        }
    }
}
