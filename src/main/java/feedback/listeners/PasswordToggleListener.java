/*
 * Toggles a password field between visible and masked text, using the label's own text as the
 * state. When the label reads "show" (any case), the field becomes plain and the label switches to
 * the hide string; otherwise the field is masked and the label shows the show string. A
 * register_password_style setting of "mpin" selects numeric input in both states, and any other
 * value selects text input.
 */
package feedback.listeners;

import app.catalogue.AppState;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

public final class PasswordToggleListener implements View.OnClickListener {

    public final FeedbackActivity activity;
    public final TextView toggleLabel;
    public final MaterialEditText passwordField;

    public PasswordToggleListener(FeedbackActivity activity, TextView toggleLabel,
                                   MaterialEditText passwordField) {
        this.activity = activity;
        this.toggleLabel = toggleLabel;
        this.passwordField = passwordField;
    }

    @Override
    public final void onClick(View v) {
        TextView tv = this.toggleLabel;
        if (tv.getText()
                .toString()
                .equalsIgnoreCase("show")) {
            tv.setText(activity.getString(R.string.hide));
            if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
            } else {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
            }
        } else {
            tv.setText(activity.getString(R.string.show));
            if (AppState.getInstance().settingsMap.get("register_password_style").equalsIgnoreCase("mpin")) {
                passwordField.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
            } else {
                passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
            }
        }
        // Changing the input type can reset the field's typeface, so it is copied from
        // headerTextView after every toggle.
        passwordField.setTypeface(activity.headerTextView.getTypeface());
    }
}
