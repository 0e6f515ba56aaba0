/*
 * Click listener that dismisses the bottom sheet dialog passed to its constructor. The field may
 * be null, and in that case a click is ignored and raises no error.
 */
package app.account.callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;

public final class BottomSheetDismissClickListener implements View.OnClickListener {
    public final BottomSheetDialog dialog;

    public BottomSheetDismissClickListener(BottomSheetDialog bottomSheet) {
        this.dialog = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog accountBottomSheetDialog = this.dialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
