/*
 * Click listener that dismisses whichever bottom sheet the activity holds at click time, read from
 * the activity instead of captured at construction. When the field is null, for example after the
 * dismiss listener cleared it, the click does nothing.
 */
package app.account.callbacks;

import android.view.View;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationDismissClickListener2 implements View.OnClickListener {
    public final RegistrationActivity activity;

    public RegistrationDismissClickListener2(RegistrationActivity registrationActivity) {
        this.activity = registrationActivity;
    }

    @Override
    public final void onClick(View view) {
        BottomSheetDialog accountBottomSheetDialog = this.activity.bottomSheetDialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
    }
}
