package app.account.callbacks;

import android.view.View;

import androidx.fragment.app.T_2;
import app.picker.PickerConfig;
import app.picker.SelectionMode;
import app.ui.AccountBottomSheetDialog;
import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class RegistrationPickerClickListener implements View.OnClickListener {
    public final RegistrationActivity activity;
    public final String pendingType;

    public RegistrationPickerClickListener(RegistrationActivity registrationActivity, String str) {
        this.activity = registrationActivity;
        this.pendingType = str;
    }

    @Override
    public final void onClick(View view) {
        AccountBottomSheetDialog accountBottomSheetDialog = this.activity.bottomSheetDialog;
        if (accountBottomSheetDialog != null) {
            accountBottomSheetDialog.dismiss();
        }
        // currentImageKey must be set before launching. It tells the activity which image slot the
        // result for request 553 belongs to.
        this.activity.currentImageKey = this.pendingType;
        PickerConfig config = new PickerConfig();
        // Picks one gallery image, without the camera tile and without folder grouping.
        config.selectionMode = SelectionMode.SINGLE;
        config.showCamera = false;
        config.folderMode = false;
        this.activity.startActivityForResult(T_2.c(this.activity, config), 553);
    }
}
