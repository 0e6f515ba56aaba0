/*
 * Validates the order form when the place-order button is tapped and, if it passes, calls
 * FinalizeOrderActivity.submitOrder. It first rebuilds the activity's fieldKeys from the keys of
 * visible form fields. It then walks the visible fields in list order and picks a check from each
 * field's type and required flag, marking the field with an error or showing a toast when a check
 * fails. A local isValid flag records checks that pass. A final visiting-card check can overwrite
 * that flag, and the order is submitted only when the flag ends up true.
 */
package app.order.listeners;

import android.util.Patterns;
import android.view.View;

import app.util.Dispatcher;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import app.util3.AppUtils;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.ArrayList;

public final class PlaceOrderClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;

    public PlaceOrderClickListener(FinalizeOrderActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Starts false, so a form where no visible field sets it, and no visiting card is
        // required, is not submitted.
        boolean isValid = false;
        // Replaced on every click, so it holds the visibility that the dependent dropdown listener
        // has set up to this moment.
        this.activity.fieldKeys = new ArrayList<>();
        for (int i = 0; i < this.activity.formFields.size(); i++) {

            if (this.activity.formFields.get(i).visible) {

                this.activity.fieldKeys.add(this.activity.formFields.get(i).key);

            }
        }
        // The first failed check ends the click without submitting the order.
        for (int i = 0; i < this.activity.formFields.size(); i++) {

            // Hidden fields, such as dependent dropdowns switched off by a parent choice, are
            // skipped entirely.
            if (this.activity.formFields.get(i).visible) {

                // Required text fields are checked by their validationOptions value: email, mobile
                // number, or a plain non-empty check for any other value.
                if (this.activity.formFields.get(i).type.equalsIgnoreCase("Textfield") && this.activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    if (this.activity.formFields.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {
                        // Precondition: every visible required Textfield has a view in textFields
                        // under its key.
                        String str = this.activity.textFields.get(this.activity.formFields.get(i).key).getText().toString();
                        if (str == null || str.equals("")) {
                            MaterialEditText materialEditText = this.activity.textFields.get(this.activity.formFields.get(i).key);
                            materialEditText.setError(this.activity.getString(2131952642) + " " + this.activity.formFields.get(i).label);
                            this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                            return;
                        } else if (!Patterns.EMAIL_ADDRESS.matcher(str).matches()) {
                            MaterialEditText materialEditText2 = this.activity.textFields.get(this.activity.formFields.get(i).key);
                            materialEditText2.setError(this.activity.getString(2131952351));
                            this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                            return;
                        } else {
                            isValid = true;
                        }
                    } else if (this.activity.formFields.get(i).validationOptions.equalsIgnoreCase("mobile_number")) {
                        String str2 = this.activity.textFields.get(this.activity.formFields.get(i).key).getText().toString();
                        if (str2 == null || str2.equals("")) {
                            MaterialEditText materialEditText3 = this.activity.textFields.get(this.activity.formFields.get(i).key);
                            materialEditText3.setError(this.activity.getString(2131952642) + " " + this.activity.formFields.get(i).label);
                            this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                            return;
                        } else if (!str2.matches("[0-9]+") || str2.length() != 10) {
                            MaterialEditText materialEditText4 = this.activity.textFields.get(this.activity.formFields.get(i).key);
                            materialEditText4.setError(this.activity.getString(2131952347));
                            this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                            return;
                        } else {
                            isValid = true;
                        }
                    } else {
                        // Any other validationOptions value falls back to an emptiness test
                        // through Dispatcher.isTextEmpty.
                        if (Dispatcher.isTextEmpty(this.activity.textFields.get(this.activity.formFields.get(i).key))) {
                            MaterialEditText materialEditText5 = this.activity.textFields.get(this.activity.formFields.get(i).key);
                            materialEditText5.setError(this.activity.getString(2131952642) + " " + this.activity.formFields.get(i).label);
                            this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                            return;
                        } else {
                            isValid = true;
                        }
                    }
                } else if (this.activity.formFields.get(i).type.equalsIgnoreCase("Telephone")) {
                    String str3 = this.activity.textFields.get(this.activity.formFields.get(i).key).getText().toString();
                    if (str3 == null || str3.equals("")) {
                        MaterialEditText materialEditText6 = this.activity.textFields.get(this.activity.formFields.get(i).key);
                        materialEditText6.setError(this.activity.getString(2131952642) + " " + this.activity.formFields.get(i).label);
                        this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                        return;
                    } else if (!AppUtils.isValidPhoneNumber(str3, this.activity.selectedCountryNameCode)) {
                        // The rejected number is cleared before the error is set, so the user
                        // enters it again from scratch.
                        this.activity.textFields.get(this.activity.formFields.get(i).key).setText("");
                        MaterialEditText materialEditText7 = this.activity.textFields.get(this.activity.formFields.get(i).key);
                        materialEditText7.setError(this.activity.getString(2131952658));
                        this.activity.textFields.get(this.activity.formFields.get(i).key).requestFocus();
                        return;
                    } else {
                        isValid = true;
                    }
                } else if (this.activity.formFields.get(i).type.equalsIgnoreCase("Dropdown") && this.activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    if (this.activity.formFields.get(i).key.equalsIgnoreCase("distributor")) {
                        if (this.activity.distributorId == null || this.activity.distributorId.isEmpty()) {
                            ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952665) + " " + this.activity.formFields.get(i).label);
                            return;
                        }
                    } else if (this.activity.formFields.get(i).key.equalsIgnoreCase("retailer")) {
                        if (this.activity.retailerId == null || this.activity.retailerId.isEmpty()) {
                            ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952665) + " " + this.activity.formFields.get(i).label);
                            return;
                        }
                    } else if (this.activity.formFields.get(i).key.equalsIgnoreCase("client_master")) {
                        if (this.activity.clientUserId == null || this.activity.clientUserId.isEmpty()) {
                            ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952665) + " " + this.activity.formFields.get(i).label);
                            return;
                        }
                    } else if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button") || AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                        // Passes when no multi-select view exists for the key or when its selected
                        // value is non-empty. Only an existing view with an empty selection fails.
                        if (this.activity.multiSelects.get(this.activity.formFields.get(i).key) == null || !this.activity.multiSelects.containsKey(this.activity.formFields.get(i).key) || !this.activity.multiSelects.get(this.activity.formFields.get(i).key).getSelectedValue().equalsIgnoreCase("")) {
                            isValid = true;
                        } else {
                            ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952665) + " " + this.activity.formFields.get(i).label);
                            return;
                        }
                    }
                } else if (this.activity.formFields.get(i).type.equalsIgnoreCase("RangeTextfield") && this.activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    // A range text pair passes when its own isValid() is true; otherwise the click
                    // ends with no toast from this method.
                    RangeFieldPair rangeFieldPair = this.activity.rangeTextFields.get(this.activity.formFields.get(i).key);
                    if (rangeFieldPair.isValid()) {
                        isValid = rangeFieldPair.isValid();
                        // An empty from or to box is still given an error and focus, but this does
                        // not return, so later fields are still checked.
                        if ((rangeFieldPair.fromField != null && rangeFieldPair.fromField.getText().toString().trim().isEmpty())) {
                            rangeFieldPair.fromField.setError(this.activity.getString(2131951817));
                            rangeFieldPair.fromField.requestFocus();
                        }
                        if ((rangeFieldPair.toField != null && rangeFieldPair.toField.getText().toString().trim().isEmpty())) {
                            rangeFieldPair.toField.setError(this.activity.getString(2131951817));
                            rangeFieldPair.toField.requestFocus();
                        }
                    } else {
                        return;
                    }
                } else if (this.activity.formFields.get(i).type.equalsIgnoreCase("RangeDropdown") && this.activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                    SpinnerPair spinnerPair = this.activity.rangeSpinners.get(this.activity.formFields.get(i).key);
                    // A range dropdown passes when a range is selected. Otherwise the toast names
                    // the missing end, which is detected by its 'From' or 'To' placeholder item.
                    if (spinnerPair.hasRangeSelected()) {
                        isValid = true;
                    } else if (spinnerPair.fromSpinner == null || spinnerPair.fromSpinner.getSelectedItem().equals("From")) {
                        ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952665) + " " + this.activity.formFields.get(i).label + this.activity.getString(2131952264));
                        return;
                    } else if (spinnerPair.toSpinner == null || spinnerPair.toSpinner.getSelectedItem().equals("To")) {
                        ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952665) + " " + this.activity.formFields.get(i).label + this.activity.getString(2131952961));
                        return;
                    } else {
                        // Both ends are past their placeholders but no range counts as selected,
                        // so the click ends without a toast.
                        return;
                    }
                } else if (this.activity.formFields.get(i).type.equalsIgnoreCase("Datepicker")) {
                    // Optional date pickers set nothing here and leave isValid unchanged.
                    if (this.activity.formFields.get(i).required.equalsIgnoreCase("1")) {
                        // Text that is empty, or that contains 'select' in any case (for example a
                        // 'Select Date' placeholder), counts as no date picked.
                        if (this.activity.dateFields.get(this.activity.formFields.get(i).key).getText().toString().equalsIgnoreCase("") || this.activity.dateFields.get(this.activity.formFields.get(i).key).getText().toString().toLowerCase().contains("select")) {
                            ToastHelper.showToast(this.activity, 1, this.activity.getString(2131952679) + this.activity.formFields.get(i).label);
                            return;
                        } else {
                            isValid = true;
                        }
                    }
                } else if (this.activity.formFields.get(i).required.equalsIgnoreCase("0")) {
                    isValid = true;
                }
            }
        }
        // When a visiting card is required, this check overwrites whatever the field checks left
        // in isValid.
        if (this.activity.visitingCardRequired != null && this.activity.visitingCardRequired.equalsIgnoreCase("1")) {
            CardViews cardViews = this.activity.visitingCards.get("visiting_card");
            // Fails only when both sides lack a picked URI and a stored card name; any one of the
            // four is enough. The map must hold a 'visiting_card' entry.
            if (cardViews.primaryUri == null && cardViews.secondaryUri == null && this.activity.frontCardName.isEmpty() && this.activity.backCardName.isEmpty()) {
                ToastHelper.showToast(this.activity, 1, "Please select Visiting card");
                isValid = false;
            } else {
                isValid = true;
            }
        }
        if (isValid) {
            FinalizeOrderActivity.submitOrder(this.activity);
        }
    }
}
