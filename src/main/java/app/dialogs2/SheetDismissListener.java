/*
 * Clears the manager's bottomSheetDialog reference when the sheet is dismissed, so the click
 * listeners' null checks skip a sheet that is already gone.
 */
package app.dialogs2;

import android.content.DialogInterface;

public final class SheetDismissListener implements DialogInterface.OnDismissListener {
    public final ImagePickerManager sheet;

    public SheetDismissListener(ImagePickerManager sheet) {
        this.sheet = sheet;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        sheet.bottomSheetDialog = null;
    }
}
