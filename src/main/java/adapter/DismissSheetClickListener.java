/*
 * Click handler that closes the bottom sheet it was given; it is used for the sheet's cancel row.
 */
package adapter;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class DismissSheetClickListener implements View.OnClickListener {

    public final BottomSheetDialog dialog;

    public DismissSheetClickListener(BottomSheetDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        // A null sheet makes the click do nothing.
        if (dialog != null)
            dialog.dismiss();
    }
}
