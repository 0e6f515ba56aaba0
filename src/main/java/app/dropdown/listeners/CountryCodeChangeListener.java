/*
 * When the picker's country changes, this listener stores "+" followed by the selected dialing
 * code in the activity's countryCode and shows it in one label. For example, a picker code of 91
 * becomes "+91".
 */
package app.dropdown.listeners;

import android.widget.TextView;

import com.hbb20.CountryCodePicker;
import com.evravan.jewelflowpro.feature_kam.generalorder.AddDropdownItemGeneralActivity;

public final class CountryCodeChangeListener implements CountryCodePicker.OnCountryChangeListener {
  public final AddDropdownItemGeneralActivity activity;
  public final TextView codeText;

  public CountryCodeChangeListener(AddDropdownItemGeneralActivity activity, TextView codeText) {
    this.activity = activity;
    this.codeText = codeText;
  }

  @Override
  public final void onCountrySelected() {
    StringBuilder sb = new StringBuilder("+");
    AddDropdownItemGeneralActivity a = activity;
    // builds the "+<code>" text from the picker's selected country
    a.countryCode = sb.append(a.countryCodePicker.getSelectedCountryCode()).toString();
    a.countryCodePicker.getSelectedCountryNameCode();
    // The label gets the same countryCode on every pass. If formFields is empty the loop body
    // never runs, so the label keeps its old text while countryCode is still updated.
    for (int i = 0; i < a.formFields.size(); i++) {
      String cc = a.countryCode;
      codeText.setText(cc);
    }
  }
}
