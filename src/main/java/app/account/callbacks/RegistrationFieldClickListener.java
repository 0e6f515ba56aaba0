package app.account.callbacks;

import android.view.View;

import app.catalogue.ActivityHelper;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

/**
 * Dials the request-access number shown under the registration form. The number is fixed when the
 * listener is created.
 */
public final class RegistrationFieldClickListener implements View.OnClickListener {

    private final RegistrationActivity activity;
    private final String fieldCode;

    public RegistrationFieldClickListener(RegistrationActivity activity, String fieldCode) {
        this.activity = activity;
        this.fieldCode = fieldCode;
    }

    @Override
    public void onClick(View v) {
        ActivityHelper.dialNumber(activity, fieldCode);
    }
}
