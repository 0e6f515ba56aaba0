/*
 * Click listener that dismisses its BottomSheetDialog; kind 0 and every other kind dismiss it the
 * same way.
 */
package app.matrix.coroutines;

import android.view.View;

public final class BottomSheetDismissListener implements View.OnClickListener {

    public final int kind;
    public final com.google.android.material.bottomsheet.BottomSheetDialog dialog;

    public BottomSheetDismissListener(com.google.android.material.bottomsheet.BottomSheetDialog dialog, int kind) {

        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public final void onClick(View source) {
        switch ( this.kind ) {
            case 0:
                {
                    this.dialog.dismiss();
                    return;
                }
            default:
                this.dialog.dismiss();
                return;
        }
    }
}
