/*
 * Runs on each submit tap. It walks formFields in order, asks valueOf for each field's current
 * value according to its type, and records it. The first required field left empty stops the walk.
 * The lists it fills are read later by GstOtpResponseListener, VerifyClickListener (which appends
 * the OTP) and SubmitResponseListener.
 */
package handlers;

import android.text.TextUtils;
import android.view.View;
import android.widget.Spinner;
import android.widget.Toast;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;

import app.dialogs2.ToastHelper;
import app.fragments.SelectionDialog;

/**
 * Add client / retailer submit: checks the required fields, collects every field's value into
 * the screen's paired extraKeys / extraValues (state and city ids as the item listeners keep
 * them), then asks for the mobile OTP (sendGstOtp); the verified OTP posts the form.
 */
public final class SubmitClickListener implements View.OnClickListener {
    /** Seconds before the OTP can be sent again. */
    public static final int RESEND_SECONDS = 30;
    public final AddClient activity;

    public SubmitClickListener(AddClient activity) {
        this.activity = activity;
    }

    /**
     * A missing view or null text reads as "", so a field whose view was never built counts as
     * blank.
     */
    private static String text(MaterialEditText et) {
        return et == null || et.getText() == null ? "" : et.getText().toString().trim();
    }

    private String valueOf(FormField f) {
        // A null type becomes "" because a Java switch on a null String throws. Such a field then
        // falls through to the picker and spinner lookups.
        String type = f.type == null ? "" : f.type;
        switch (type) {
            case "Telephone":
            case "Textfield":
                return text(activity.textFields.get(f.key));
            case "TextArea":
                return text(activity.textAreaFields.get(f.key));
            case "Country":
                return activity.selectedCountry;
            case "State":
                // "0" in initialCityId (State) or lastValue (City) means nothing is chosen, and it
                // is sent as empty.
                return "0".equals(activity.initialCityId) ? "" : activity.initialCityId;
            case "City":
                return "0".equals(activity.lastValue) ? "" : activity.lastValue;
            case "RangeTextfield": {
                RangeFieldPair pair = activity.rangeTextFields.get(f.key);
                // The range is sent only when the pair is valid, joined with "-", so 10 and 20
                // give "10-20".
                return pair == null || !pair.isValid() ? "" : TextUtils.join("-", pair.getValues());
            }
            case "RangeDropdown": {
                SpinnerPair pair = activity.rangeDropdownFields.get(f.key);
                return pair == null || !pair.hasRangeSelected() ? "" : pair.getRangeLabel();
            }
            default:
                break;
        }
        // Other types are looked up among the pickers first, then among the spinners. A
        // multi-select picker joins its items with ",", so A and B give "A,B".
        SelectionDialog picker = activity.pickerFields.get(f.key);
        if (picker != null) {
            return picker.multiSelect ? TextUtils.join(",", picker.getSelectedItems()) : picker.getSelectedValue();
        }
        Spinner spinner = activity.dropdownSpinners.get(f.key);
        if (spinner != null && spinner.getSelectedItemPosition() >= 0 && spinner.getSelectedItem() != null) {
            return spinner.getSelectedItem().toString();
        }
        return "";
    }

    @Override
    public void onClick(View v) {
        // New lists on every tap, so values and any "otp" entry from an earlier attempt are
        // dropped.
        activity.extraKeys = new ArrayList<>();
        activity.extraValues = new ArrayList<>();
        for (FormField f : activity.formFields) {
            if ("Label".equals(f.type) || f.key == null || !f.visible) continue;
            String value = valueOf(f);
            if ("1".equals(f.required) && (value == null || value.isEmpty())) {
                // Only text and text-area fields can show an inline error. Other required fields
                // get the toast alone.
                MaterialEditText et = activity.textFields.containsKey(f.key) ? activity.textFields.get(f.key) : activity.textAreaFields.get(f.key);
                if (et != null) {
                    et.setError(activity.getString(R.string.val_enter) + f.label);
                    et.requestFocus();
                }
                ToastHelper.showToast(activity, Toast.LENGTH_SHORT, activity.getString(R.string.val_enter) + f.label);
                return;
            }
            activity.extraKeys.add(f.key);
            activity.extraValues.add(value == null ? "" : value);
        }
        // CIN is added only while its field is visible, and it is never checked as required.
        MaterialEditText cin = activity.textFields.get("cinLable");
        if (cin != null && cin.getVisibility() == View.VISIBLE) {
            activity.extraKeys.add("cin_number");
            activity.extraValues.add(text(cin));
        }
        AddClient.sendGstOtp(activity, RESEND_SECONDS);
    }
}
