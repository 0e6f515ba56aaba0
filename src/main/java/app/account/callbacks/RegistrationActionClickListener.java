/*
 * Click handler that opens the registration screen's info dialog; it ignores which view was
 * clicked, so one instance can serve several views.
 */
package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationActionClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;

    public RegistrationActionClickListener(RegistrationActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        RegistrationActivity.showInfoDialog(activity);
    }
}
