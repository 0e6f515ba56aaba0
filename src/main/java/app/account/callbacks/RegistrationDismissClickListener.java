package app.account.callbacks;

import android.view.View;

import androidx.appcompat.app.b_2;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationDismissClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final b_2 dialog;

    public RegistrationDismissClickListener(RegistrationActivity activity, b_2 dialog) {
        this.activity = activity;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
        RegistrationActivity.showInfoDialog(activity);
    }
}
