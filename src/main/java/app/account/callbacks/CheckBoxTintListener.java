/*
 * Applies a fixed color tint to one checkbox when it becomes checked, reading the color from the
 * registration activity's resources.
 */
package app.account.callbacks;

import android.content.res.ColorStateList;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;

public final class CheckBoxTintListener implements CompoundButton.OnCheckedChangeListener {
    public final RegistrationActivity activity;
    public final CheckBox checkBox;

    public CheckBoxTintListener(RegistrationActivity activity, CheckBox checkBox) {
        this.activity = activity;
        this.checkBox = checkBox;
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Only the checked transition changes the tint, so unchecking leaves whatever tint was
        // last set.
        if (isChecked) {
            ColorStateList checkTintList = ColorStateList.valueOf(
                    activity.getResources().getColor(2131100624));
            checkBox.setButtonTintList(checkTintList);
        }
    }
}
