/*
 * Toggles a password field between masked and plain entry, using the label's own text as the
 * current state. Whether the keyboard is numeric or text depends on the app-wide
 * "register_password_style" setting. The field's typeface is reset after each switch.
 */
package app.dropdown.listeners;

import android.text.InputType;
import android.view.View;
import android.widget.TextView;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_kam.generalorder.AddDropdownItemGeneralActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

public final class PasswordToggleListener implements View.OnClickListener {
  public final AddDropdownItemGeneralActivity activity;
  public final TextView toggleLabel;
  public final MaterialEditText passwordField;

  public PasswordToggleListener(AddDropdownItemGeneralActivity activity,
      TextView toggleLabel, MaterialEditText passwordField) {
    this.activity = activity;
    this.toggleLabel = toggleLabel;
    this.passwordField = passwordField;
  }

  @Override
  public final void onClick(View v) {
    TextView tv = toggleLabel;
    // The label "show" (compared case-insensitively) means the field is masked now. Clicking it
    // unmasks the field and flips the label to "hide". Any other label text takes the masking
    // branch.
    if (tv.getText().toString().equalsIgnoreCase("show")) {
      tv.setText("hide");
      if (AppState.getInstance().settingsMap.get("register_password_style")
          .equalsIgnoreCase("mpin")) {
        // In "mpin" style the field takes digits only, with no password variation, so the digits
        // are visible.
        passwordField.setInputType(InputType.TYPE_CLASS_NUMBER);
      } else {
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT);
      }
    } else {
      tv.setText("show");
      if (AppState.getInstance().settingsMap.get("register_password_style")
          .equalsIgnoreCase("mpin")) {
        // Adding the password variation to the class is what masks the input. For example, NUMBER
        // plus NUMBER_VARIATION_PASSWORD gives a masked numeric PIN.
        passwordField.setInputType(InputType.TYPE_CLASS_NUMBER
            | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
      } else {
        passwordField.setInputType(InputType.TYPE_CLASS_TEXT
            | InputType.TYPE_TEXT_VARIATION_PASSWORD);
      }
    }
    // changing the input type resets the font, so restore it
    passwordField.setTypeface(activity.fontSourceView.getTypeface());
  }
}
