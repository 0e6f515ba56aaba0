/*
 * Toggles whether the confirm-password field on the forgot-password screen shows its text. Each
 * tap flips both the field's input type and the show/hide label text.
 */
package app.account.callbacks;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.ForgotPasswordActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

public final class ConfirmPasswordToggleListener implements View.OnClickListener {

    private final ForgotPasswordActivity activity;
    private final TextView toggleButton;
    private final MaterialEditText passwordField;
    private final TextView labelView;

    public ConfirmPasswordToggleListener(ForgotPasswordActivity activity, TextView toggleButton,
                                          MaterialEditText passwordField, TextView labelView) {
        this.activity = activity;
        this.toggleButton = toggleButton;
        this.passwordField = passwordField;
        this.labelView = labelView;
    }

    @Override
    public void onClick(View v) {
        MaterialEditText field;
        ForgotPasswordActivity act;
        // The branch depends on whether the label's current text equals "show", ignoring case. Any
        // other text, including whatever txt_hide holds, takes the masking branch, so the label
        // text is the only toggle state.
        if (toggleButton.getText().toString().equalsIgnoreCase("show")) {
            field = passwordField;
            field.setInputType(InputType.TYPE_CLASS_TEXT);
            act = activity;
            toggleButton.setText(act.getString(R.string.txt_hide));
        } else {
            field = passwordField;
            // The password variation masks the text, while TYPE_CLASS_TEXT alone in the other
            // branch shows it plainly.
            field.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            act = activity;
            toggleButton.setText(act.getString(R.string.txt_show));
        }
        // Changing the input type can change the field's typeface, so after either branch the
        // label's typeface is copied back to keep the font the same.
        field.setTypeface(labelView.getTypeface());
    }
}
