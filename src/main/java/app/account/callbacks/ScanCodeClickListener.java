/*
 * Starts the code scanner for one registration field. The intent carries mode "CODE_SCANNER" and
 * the field's key, and the result returns to the registration activity through its
 * barcodeLauncher.
 */
package app.account.callbacks;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.common.models.RegistrationField;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.feature_other.ScanCodeActivity;

public final class ScanCodeClickListener implements View.OnClickListener {

    private final RegistrationActivity activity;
    private final RegistrationField field;

    public ScanCodeClickListener(RegistrationActivity activity, RegistrationField field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onClick(View v) {
        String fieldCode = field.key;
        RegistrationActivity rv = activity;
        Intent intent = new Intent(rv, ScanCodeActivity.class);
        intent.putExtra("mode", "CODE_SCANNER");
        intent.putExtra("fieldCode", fieldCode);
        // barcodeLauncher is an activity-result launcher, so the scan result is delivered to the
        // callback registered with it, not to this listener.
        rv.barcodeLauncher.launch(intent);
    }
}
