package app.account.callbacks;

import android.view.View;

import app.ui.AccountBottomSheetDialog;
import com.google.android.material.bottomsheet.b_2;

public final class BottomSheetDismissClickListener implements View.OnClickListener {
    public final b_2 dialog;

    public BottomSheetDismissClickListener(b_2 bottomSheet) {
        this.dialog = bottomSheet;
    }

    @Override
    public final void onClick(View view) {
        AccountBottomSheetDialog accountBottomSheetDialog = this.dialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
