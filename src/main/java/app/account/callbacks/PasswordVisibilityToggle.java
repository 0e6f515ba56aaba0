/*
 * Toggles a registration password field between masked and plain entry, keeping its state only in
 * the label's text: a label reading "show" (any case) unmasks the field, anything else masks it.
 * The "register_password_style" setting chooses numeric input for "mpin" and text input otherwise,
 * so that key must be present in settingsMap.
 */
package app.account.callbacks;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_account.RegistrationActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

/**
 * Called when the user taps the show/hide password toggle link.
 * Switches the field's input type and updates the toggle label.
 */
public final class PasswordVisibilityToggle implements View.OnClickListener {

    public final RegistrationActivity activity;
    public final TextView labelView;
    public final MaterialEditText passwordField;

    public PasswordVisibilityToggle(RegistrationActivity activity, TextView labelView, MaterialEditText passwordField) {
        this.activity = activity;
        this.labelView = labelView;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(View v) {
        boolean showMode = labelView.getText().toString().equalsIgnoreCase("show");

        if (showMode) {
            labelView.setText(activity.getString(2131952332));
            if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            labelView.setText(activity.getString(2131952887));
            if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                // Number class plus the password variation keeps the digit keypad while masking
                // the entry; the text branch below does the same for text input.
                passwordField.setInputType(InputType.TYPE_NUMBER_VARIATION_PASSWORD | InputType.TYPE_CLASS_NUMBER);
            } else {
                passwordField.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
            }
        }

        // setInputType can reset the typeface, so the font from fontSourceView is applied again
        // after every switch.
        passwordField.setTypeface(activity.fontSourceView.getTypeface());
    }
}
