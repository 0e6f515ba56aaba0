/*
 * Dispatches clicks from one shared View.OnClickListener to one of several actions, chosen by an
 * integer code fixed at construction and applied to a stored target object. Codes 2, 3 and 5
 * restart the app from the crash screen into the splash screen, open a design-number input dialog,
 * or dismiss an AlertDialog. Code 4 submits the KAM filter screen: it validates the visible form
 * fields against the widget maps the activity holds, and only when every check passes does it
 * rebuild the activity's filterParams list and return it as the activity result. Any other code
 * opens the add-client screen from the order fragment. The target must be an instance of the class
 * that its code's branch casts it to.
 */
package app.ui.listeners;

import app.catalogue.AppState;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.text.method.PasswordTransformationMethod;
import android.util.Log;
import android.util.Patterns;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;
import android.widget.TextView;

import app.account.callbacks.TaskDispatcher;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.forms.network.KamOrderFragment;
import app.helpers.AppUtils;
import app.kam.listeners.DesignNoInputListener;
import app.prefs.SessionPrefs;

import com.evravan.jewelflowpro.common.models.DateRangeChecker;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.LabelValue;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.SelectorField;
import com.evravan.jewelflowpro.feature_client.AddClient;
import com.evravan.jewelflowpro.feature_crash_screen.CrashActivity;
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity;
import com.evravan.jewelflowpro.feature_kam.KamFilterActivity;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.Collection;
import java.util.Locale;
import java.util.Objects;
import java.util.regex.Pattern;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import app.fragments.SelectionDialog;
import strings.StringUtil;

/**
 * Shared click listener; {@code kind} selects the action performed on {@code target}.
 */
public final class ClickDispatcher implements View.OnClickListener {
    /**
     * Object the chosen action works on; onClick casts it to a different class for each kind, so
     * the pairing of target and kind decides which casts succeed.
     */
    public final Object target;
    /**
     * Selector read on every click: 2, 3, 4 and 5 have their own branches, and every other value,
     * including 0, falls through to the default add-client branch.
     */
    public final int kind;

    /**
     * Stores the pair without checking it, so a target that does not match its kind only fails
     * when the cast runs at click time, as a ClassCastException.
     */
    public ClickDispatcher(Object obj, int i) {
        this.kind = i;
        this.target = obj;
    }

    @Override
    public final void onClick(View view) {
        // A local copy of the field, shared by every branch of the switch below.
        final Object target = this.target;
        switch (kind) {
            case 2:
                // finishAffinity closes this activity and the activities below it in the task that
                // share its affinity, before the splash screen is started, so Back cannot return
                // to the crash screen.
                CrashActivity crashActivity = (CrashActivity) target;
                crashActivity.finishAffinity();
                Intent intent2 = new Intent(crashActivity, SplashActivity.class);
                // Two separate addFlags calls; each one ORs its raw value into the flags the
                // intent already holds.
                intent2.addFlags(335544320);
                intent2.addFlags(32768);
                crashActivity.startActivity(intent2);
                break;
            case 3:
                CreateKamMultiOrderActivity kamMultiorderActivity = (CreateKamMultiOrderActivity) target;
                // The dialog is configured completely through setters and fields before show() is
                // called at the end of this branch.
                JfAlertDialog inputDialog = JfAlertDialog.create(kamMultiorderActivity);
                inputDialog.setTitle("Please enter Design number", true);
                inputDialog.setMessage("", false);
                inputDialog.setPositiveText("Submit");
                inputDialog.setNegativeText("Cancel", true);

                // A single input labelled "Design No" with an empty starting value, read as plain
                // text according to the input type set next.
                inputDialog.setInput("Design No", "");
                inputDialog.inputType = JfAlertDialog.InputType.TEXT;

                // Set to FALSE before show(); the DesignNoInputListener below is given the dialog
                // itself, so it can act on the dialog once input is submitted.
                inputDialog.dismissOnClick = Boolean.FALSE;

                // Both buttons get the same pair of config colours, in the argument order primary
                // colour then primary foreground colour, twice.
                inputDialog.setButtonColors(
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color"),
                        AppUtils.getConfigColor("btn_primary_color"),
                        AppUtils.getConfigColor("btn_primary_foreground_color")
                );

                inputDialog.iconType = 5;
                DesignNoInputListener callback;
                // The listener holds both the activity and the dialog, so the submitted design
                // number can be handled against this activity.
                callback = new DesignNoInputListener(kamMultiorderActivity, inputDialog);
                inputDialog.inputListener = callback;
                inputDialog.show();
                break;
            case 4:
                // Overall result of validation: it starts true and becomes false only at a failing
                // field, just before the labelled break, and it alone decides whether the build
                // phase runs.
                boolean t1 = true;
                KamFilterActivity activity = (KamFilterActivity) target;
                //---------------------- Validation ----------------------
                // Stops at the first field that fails.
                validation:
                for (FormField it : activity.items) {
                    // Hidden fields are never validated, but the build loop below does not check
                    // visibility, so a hidden textfield that holds text still adds a parameter.
                    if (it.visible) {
                        String ctrl = it.type;
                        // Lowercasing with Locale.ROOT makes type matching case-insensitive and
                        // independent of the device locale, so "TextField" and "textfield" take
                        // the same branch.
                        String lowerCase = ctrl.toLowerCase(Locale.ROOT);
                        // A switch on the String hash code with an equals check inside each case:
                        // a hash match with different text breaks out, and a type that matches no
                        // case passes validation unchecked.
                        switch (lowerCase.hashCode()) {
                            case -1675593082:
                                if (!lowerCase.equals("multiselectdropdown")) {
                                    break;
                                }

                                var label = it.label;
                                var field = it.key;
                                boolean valid = true;

                                // The required flag is compared to "1" ignoring case, and only
                                // then does the field get checked at all; any other value makes
                                // the field optional.
                                if (StringsKt.equals(it.required, "1", true)) {
                                    // Dialog-backed selections are looked up in
                                    // activity.buttonGroups by the field key.
                                    SelectionDialog selection = activity.buttonGroups.get(field);
                                    if (selection != null) {
                                        // A single-select dialog always passes here, even when
                                        // nothing has been chosen; only multi-select dialogs need
                                        // a non-empty selection.
                                        if (!selection.multiSelect) {
                                            valid = true;
                                        } else {
                                            Collection<?> checked = selection.selectedItems;
                                            // A null or empty collection of selected items fails
                                            // the field, and a toast names the field's label.
                                            valid = !(checked == null || checked.isEmpty());
                                            if (!valid) {
                                                ToastHelper.showToast(activity, 1, "Please select at least one " + label);
                                            }
                                        }
                                    } else {
                                        // A required field with no registered dialog fails without
                                        // any message to the user.
                                        valid = false;
                                    }
                                }

                                if (!valid) {
                                    t1 = false;
                                    break validation;
                                }

                                break;
                            case -1659839831:
                                if (!lowerCase.equals("quantity_with_unit")) {
                                    break;
                                }
                                boolean qwuValid = true;
                                if (StringsKt.equals(it.required, "1", true)) {
                                    // The quantity widget is looked up by key, and only its
                                    // quantity input is checked.
                                    QuantityUnitField quantityField = activity.quantityFields.get(it.key);
                                    if (quantityField != null) {
                                        String labe2 = it.label;
                                        MaterialEditText editQuantity = quantityField.quantityInput;
                                        // Only emptiness is tested, so whitespace or a non-numeric
                                        // entry passes; on failure the error is shown on the input
                                        // and focus moves to it.
                                        if (String.valueOf(editQuantity.getText()).length() == 0) {
                                            editQuantity.setError(activity.getString(2131952642) + " " + labe2);
                                            editQuantity.requestFocus();
                                            qwuValid = false;
                                        }
                                    } else {
                                        // A missing quantity widget fails the required field
                                        // without any message.
                                        qwuValid = false;
                                    }
                                }
                                if (!qwuValid) {
                                    t1 = false;
                                    break validation;
                                }

                                break;
                            case -1225058298:
                                if (lowerCase.equals("behalf_client_id")) {
                                    boolean t2 = true;
                                    if (StringsKt.equals(it.required, "1", true)) {
                                        // The client choice is read from activity.savedKeyword,
                                        // not from a widget; both "0" and an empty string mean
                                        // nothing is chosen and trigger a toast.
                                        if (Objects.equals(activity.savedKeyword, "0") ||
                                                activity.savedKeyword.length() == 0) {

                                            ToastHelper.showToast(activity, 1,
                                                    "Please  select " + it.label);
                                            t2 = false;
                                        }
                                    }
                                    if (!t2) {
                                        t1 = false;
                                        break validation;
                                    }
                                }
                                break;
                            case -1049218618:
                                if (lowerCase.equals("behalf_user_id")) {
                                    boolean t3 = true;
                                    if (StringsKt.equals(it.required, "1", true)) {
                                        // Same rule as behalf_client_id, applied to
                                        // activity.savedCode: "0" or an empty string fails with a
                                        // toast.
                                        if (Objects.equals(activity.savedCode, "0") ||
                                                activity.savedCode.length() == 0) {

                                            ToastHelper.showToast(activity, 1,
                                                    "Please  select " + it.label);

                                            t3 = false;
                                        }
                                    }
                                    if (!t3) {
                                        t1 = false;
                                        break validation;
                                    }

                                }
                                break;
                            case -1031434259:
                                if (!lowerCase.equals("textfield")) {
                                    break;
                                }
                                boolean textValid = true;
                                if (StringsKt.equals(it.required, "1", true)) {
                                    // Text inputs come from activity.textFields; a missing one
                                    // fails the required field without any message.
                                    MaterialEditText textInput = activity.textFields.get(it.key);
                                    if (textInput != null) {
                                        String textLabel = it.label;
                                        // The validation option is lowercased and compared exactly
                                        // with two names, "email_send_mail" and "mobile_number";
                                        // any other option only requires non-empty text.
                                        String options = it.validationOptions.toLowerCase(Locale.ROOT);
                                        String entered = String.valueOf(textInput.getText());
                                        // Checks run in this order: empty text first, then the
                                        // email format, then the mobile format; each one sets an
                                        // error on the input and focuses it.
                                        if (entered.length() == 0) {
                                            textInput.setError(activity.getString(2131952642) + " " + textLabel);
                                            textInput.requestFocus();
                                            textValid = false;
                                        } else if (options.equals("email_send_mail")
                                                && !Patterns.EMAIL_ADDRESS.matcher(entered).matches()) {
                                            textInput.setError(activity.getString(2131952351));
                                            textInput.requestFocus();
                                            textValid = false;
                                        } else if (options.equals("mobile_number")) {
                                            String number = String.valueOf(textInput.getText());
                                            // The entry must be all digits and exactly 10
                                            // characters long: "9876543210" passes, while
                                            // "987654321" (nine digits) and "98765 43210"
                                            // (contains a space) both fail.
                                            Pattern pattern = Pattern.compile("[0-9]+");
                                            if (!pattern.matcher(number).matches() || number.length() != 10) {
                                                textInput.setError(activity.getString(2131952347));
                                                textInput.requestFocus();
                                                textValid = false;
                                            }
                                        }
                                    } else {
                                        textValid = false;
                                    }
                                }
                                if (!textValid) {
                                    t1 = false;
                                    break validation;
                                }
                                break;
                            case -910626738:
                                if (lowerCase.equals("rangedropdown")) {
                                    var t4 = true;
                                    // mandatory only if flag == "1"
                                    if (StringsKt.equals(it.required, "1", true)) {
                                        var rangeSpinner = activity.rangeSpinners.get(it.key);
                                        if (rangeSpinner != null) {
                                            // When hasRangeSelected is false, the message depends
                                            // on the spinners: a From spinner set to something
                                            // other than "From" gives the second message only if
                                            // the To spinner is missing or still shows "To"; a
                                            // missing From spinner, or one still at "From", gives
                                            // the first message.
                                            if (!rangeSpinner.hasRangeSelected()) {
                                                if (rangeSpinner.fromSpinner != null &&
                                                        !Objects.equals(rangeSpinner.fromSpinner.getSelectedItem(), "From")) {
                                                    if (rangeSpinner.toSpinner == null ||
                                                            Objects.equals(rangeSpinner.toSpinner.getSelectedItem(), "To")) {
                                                        ToastHelper.showToast(activity, 1,
                                                                TaskDispatcher.concat(
                                                                        activity.getString(2131952665),
                                                                        " ",
                                                                        it.label,
                                                                        activity.getString(2131952961)
                                                                )
                                                        );
                                                    }
                                                } else {
                                                    ToastHelper.showToast(activity, 1,
                                                            TaskDispatcher.concat(
                                                                    activity.getString(2131952665),
                                                                    " ",
                                                                    it.label,
                                                                    activity.getString(2131952264)
                                                            )
                                                    );
                                                }

                                                // Reached whenever hasRangeSelected is false, so the
                                                // field fails even in the case where both spinners
                                                // show values and no toast is shown.
                                                t4 = false;
                                            }
                                        } else {
                                            // A required range dropdown with no registered spinner
                                            // pair fails without any message.
                                            t4 = false;
                                        }
                                    }
                                    if (!t4) {
                                        t1 = false;
                                        break validation;
                                    }
                                }
                                break;

                            case -432061423:
                                if (lowerCase.equals("dropdown")) {
                                    boolean t7 = true;

                                    if (StringsKt.equals(it.required, "1", true)) {
                                        String label4 = it.label;
                                        String shortNameLower = it.key;
                                        // The key is lowercased only for the comparisons below, so
                                        // "FILTER_DISTRIBUTOR_ID" counts as the distributor field.
                                        String lowerAndTrim = shortNameLower.toLowerCase(Locale.ROOT);
                                        // Distributor and retailer fields are checked against
                                        // activity state (distributorClientMasterId and
                                        // defaultValue), not against a widget; an empty string
                                        // fails with a toast.
                                        if (lowerAndTrim.equals("filter_distributor_id")) {
                                            if (activity.distributorClientMasterId.length() == 0) {
                                                ToastHelper.showToast(activity, 1, activity.getString(2131952665) + " " + label4);
                                                t7 = false;
                                            }
                                        } else if (lowerAndTrim.equals("filter_retailer_id")) {
                                            if (activity.defaultValue.length() == 0) {
                                                ToastHelper.showToast(activity, 1, activity.getString(2131952665) + " " + label4);
                                                t7 = false;
                                            }

                                        } else {
                                            // Other dropdowns are only checked when the setting
                                            // catalogue_selection_based_on is "button" or
                                            // "buttonflow" (ignoring case); with any other value,
                                            // or with no setting, a required spinner dropdown
                                            // always passes here.
                                            var settings = AppState.getInstance().settingsMap;
                                            var catalogue_selection = settings.get("catalogue_selection_based_on");
                                            // A missing setting leaves the value empty, which
                                            // counts as spinner mode.
                                            String normalized = "";
                                            if (catalogue_selection != null) {
                                                normalized = catalogue_selection.toLowerCase(Locale.ROOT);
                                            }
                                            String shortName = it.key;
                                            boolean isCatalogue = normalized.equals("button") || normalized.equals("buttonflow");
                                            if (isCatalogue) {
                                                SelectionDialog selection = activity.buttonGroups.get(shortName);
                                                if (selection != null) {
                                                    String selected = selection.getSelectedValue();
                                                    // In button mode a null or empty selected value
                                                    // fails with a toast, and a missing dialog fails
                                                    // without a message.
                                                    if (selected == null || selected.length() == 0) {
                                                        ToastHelper.showToast(activity, 1, activity.getString(2131952665) + " " + label4);
                                                        t7 = false;
                                                    }
                                                } else {
                                                    t7 = false;
                                                }

                                            }
                                        }
                                    }

                                    if (!t7) {
                                        t1 = false;
                                        break validation;
                                    }
                                }
                                break;


                            case 1250407999:
                                if (lowerCase.equals("date_picker")) {
                                    boolean t8 = true;

                                    if (StringsKt.equals(it.required, "1", true)) {
                                        // A date picker passes when its TextView exists and shows
                                        // non-empty text; a failure shows no toast or error, and
                                        // only stops the submit.
                                        TextView datePickerTv = activity.dateFields.get(it.key);
                                        if (!(datePickerTv != null && datePickerTv.getText().toString().length() > 0)) {
                                            t8 = false;
                                        }
                                    }

                                    if (!t8) {
                                        t1 = false;
                                        break validation;
                                    }
                                }
                                break;

                            case 1312910160:
                                if (!lowerCase.equals("rangetextfield")) {
                                    break;
                                }

                                if (StringsKt.equals(it.required, "1", true)) {
                                    // Range text inputs come from activity.rangeFields; a missing
                                    // one stops the submit at once, without any message.
                                    var rangeField2 = activity.rangeFields.get(it.key);
                                    if (rangeField2 == null) {
                                        t1 = false;
                                        break validation;
                                    }

                                    // When isComplete is false, each side that is missing or blank
                                    // after trimming gets an error and focus; if both sides are
                                    // blank, the To input keeps the focus because it is requested
                                    // second. The field fails even when neither side is blank.
                                    if (!rangeField2.isComplete()) {
                                        var fromTextInputLayout = rangeField2.fromInput;
                                        if (fromTextInputLayout == null ||
                                                StringsKt.trim((CharSequence) String.valueOf(fromTextInputLayout.getText())).toString().length() == 0) {
                                            if (fromTextInputLayout != null) {
                                                fromTextInputLayout.setError(activity.getString(2131952648) + it.label);
                                            }
                                            if (fromTextInputLayout != null) {
                                                fromTextInputLayout.requestFocus();
                                            }
                                        }

                                        var toTextInputLayout = rangeField2.toInput;

                                        if (toTextInputLayout == null ||
                                                StringsKt.trim((CharSequence) String.valueOf(toTextInputLayout.getText())).toString().length() == 0) {
                                            if (toTextInputLayout != null) {
                                                toTextInputLayout.setError(activity.getString(2131952656) + it.label);
                                            }
                                            if (toTextInputLayout != null) {
                                                toTextInputLayout.requestFocus();
                                            }
                                        }

                                        t1 = false;
                                        break validation;
                                    }

                                }

                                break;
                            case -231872945:
                                if (lowerCase.equals("daterange")) {
                                    boolean valid8;

                                    // Mandatory ranges must pass isDateRangeValid. When they do not,
                                    // the same "Invalid" toast is shown whether a side is empty or
                                    // the dates are out of order.
                                    if (StringsKt.equals(it.required, "1", true)) {
                                        // A missing checker for a required date range fails
                                        // without a toast.
                                        var dateRangeChecker2 = activity.dateRangeFields.get(it.key);
                                        if (dateRangeChecker2 != null) {
                                            valid8 = dateRangeChecker2.isDateRangeValid();
                                            if (!valid8) {
                                                ToastHelper.showToast(activity, 1, "Invalid " + it.label);
                                            }
                                        } else {
                                            valid8 = false;
                                        }
                                    } else {

                                        // An optional range passes when neither date is set. With
                                        // both dates set it must pass isDateRangeValid, and with
                                        // only one set a toast names the missing side: a start
                                        // date without an end date asks for the "to" value.
                                        var dateRangeChecker2 = activity.dateRangeFields.get(it.key);
                                        if (dateRangeChecker2 != null) {
                                            if (dateRangeChecker2.isStartDateSet() && dateRangeChecker2.isEndDateSet()) {

                                                valid8 = dateRangeChecker2.isDateRangeValid();
                                                if (!valid8) {
                                                    ToastHelper.showToast(activity, 1, "Invalid " + it.label);
                                                }

                                            } else if (dateRangeChecker2.isStartDateSet() && !dateRangeChecker2.isEndDateSet()) {
                                                ToastHelper.showToast(activity, 1, "Please select " + it.label + " to value ");
                                                valid8 = false;
                                            } else if (!dateRangeChecker2.isStartDateSet() && dateRangeChecker2.isEndDateSet()) {
                                                ToastHelper.showToast(activity, 1, "Please select " + it.label + " from value ");
                                                valid8 = false;
                                            } else {
                                                valid8 = true;
                                            }
                                        } else {
                                            // Unlike the other optional field types, an optional
                                            // daterange with no registered checker also fails,
                                            // without a message.
                                            valid8 = false;
                                        }

                                    }


                                    if (!valid8) {
                                        t1 = false;
                                        break validation;
                                    }
                                }
                                break;
                        }
                    }
                }

                // filterParams is cleared first, so repeated submits do not add to the entries
                // left by an earlier submit.
                if (t1) {
                    //---------------------- Build params ----------------------
                    activity.filterParams.clear();

                    // Every item is visited with no visibility check, and only textfield, dropdown
                    // and daterange add parameters; the other validated types add nothing to
                    // filterParams.
                    for (FormField it : activity.items) {
                        String ctrl = it.type;
                        String lowerCase = ctrl.toLowerCase(Locale.ROOT);


                        switch (lowerCase.hashCode()) {
                            case -1031434259:
                                if (!lowerCase.equals("textfield")) {
                                    break;
                                }

                                MaterialEditText textInput = activity.textFields.get(it.key);
                                // A missing widget counts as empty text, and empty values are left
                                // out of the parameters.
                                String v = textInput != null ? String.valueOf(textInput.getText()) : "";
                                if (v.length() > 0) {
                                    String key = it.key;
                                    activity.filterParams.add(new LabelValue(key, v));
                                }

                                break;
                            case -432061423:
                                if (!lowerCase.equals("dropdown")) {
                                    break;
                                }

                                String CataloguevalueRaw = "";
                                String shortName = it.key;
                                String short2 = shortName.toLowerCase(Locale.ROOT);
                                // The switch uses the lowercased key, but each parameter is added
                                // under the original it.key.
                                switch (short2) {
                                    case "filter_client_master_id":
                                    case "vendor_id":
                                    case "category_id":
                                        String key = it.key;
                                        // Multi-choice selectors add two entries: the ids joined
                                        // with "," under the key, and the display names joined
                                        // with ", " under key + "_name". For ids ["3","7"] and
                                        // names ["Gold","Silver"] this gives category_id "3,7" and
                                        // category_id_name "Gold, Silver".
                                        SelectorField field = activity.listFields.get(it.key);
                                        if (field != null && !field.getIdList().isEmpty()) {

                                            activity.filterParams.add(
                                                    new LabelValue(key, String.join(
                                                            ",", field.getIdList())
                                                    )
                                            );

                                            activity.filterParams.add(
                                                    new LabelValue(
                                                            StringUtil.concat(it.key, "_name"),
                                                            String.join(", ", field.getDisplayNameList())
                                                    )
                                            );

                                        }
                                        break;

                                    case "filter_distributor_id":
                                        String key45 = it.key;

                                        // The distributor id is added only when non-empty; the
                                        // retailer case below does the same with
                                        // activity.defaultValue.
                                        if (activity.distributorClientMasterId.length() > 0) {
                                            activity.filterParams.add(
                                                    new LabelValue(key45, activity.distributorClientMasterId)
                                            );
                                        }

                                        break;
                                    case "filter_retailer_id":
                                        String key46 = it.key;

                                        if (activity.defaultValue.length() > 0) {
                                            activity.filterParams.add(
                                                    new LabelValue(key46, activity.defaultValue)
                                            );
                                        }
                                        break;
                                    default:
                                        // The value source follows the same setting as in
                                        // validation: the dialog's selected value in "button" or
                                        // "buttonflow" mode, otherwise the text of the spinner's
                                        // selected item.
                                        var settings = AppState.getInstance().settingsMap;
                                        var catalogue_selection = settings.get("catalogue_selection_based_on");
                                        String normalized = "";
                                        if (catalogue_selection != null) {
                                            normalized = catalogue_selection.toLowerCase(Locale.ROOT);
                                        }
                                        String shortName3 = it.key;
                                        boolean isCatalogue = normalized.equals("button") || normalized.equals("buttonflow");
                                        if (isCatalogue) {
                                            SelectionDialog selection = activity.buttonGroups.get(shortName3);
                                            if (selection != null) {
                                                // getSelectedValue can return null; the check at the
                                                // next step turns that into an empty string, so no
                                                // entry is added.
                                                CataloguevalueRaw = selection.getSelectedValue();
                                            }
                                        } else {
                                            Spinner spinner = activity.spinners.get(shortName3);

                                            String valueRaw = "";
                                            if (spinner != null) {
                                                Object selected = spinner.getSelectedItem();
                                                if (selected != null) {
                                                    valueRaw = selected.toString();
                                                }
                                            }
                                            CataloguevalueRaw = valueRaw;
                                        }

                                        // A null or empty value adds nothing, so only dropdowns
                                        // with a non-empty value reach filterParams.
                                        String cetagoryValValue = CataloguevalueRaw != null ? CataloguevalueRaw : "";


                                        if (cetagoryValValue.length() > 0) {
                                            String cetagoryValKey = it.key;
                                            activity.filterParams.add(new LabelValue(cetagoryValKey, cetagoryValValue));
                                        }
                                        break;

                                }


                                break;



                            case -231872945:
                                if (!lowerCase.equals("daterange")) {
                                    break;
                                }

                                DateRangeChecker value = activity.dateRangeFields.get(it.key);

                                // When no checker is registered, one is built around two new empty
                                // TextViews so that the calls below can run; whether that adds
                                // anything depends on isDateRangeValid for empty views.
                                if (value == null) {
                                    TextView fromView = new TextView(activity);
                                    TextView toView = new TextView(activity);
                                    value = new DateRangeChecker();
                                    value.startDateView = fromView;
                                    value.endDateView = toView;
                                }

                                String fromStr = "";

                                // The keys are fixed as filter_order_from_date and
                                // filter_order_to_date whatever the field key is, so each valid
                                // daterange field adds entries under these same two keys.
                                if (value.isDateRangeValid()) {
                                    CharSequence fromText = value.startDateView.getText();
                                    fromStr = fromText != null ? fromText.toString() : fromStr;
                                    activity.filterParams.add(
                                            new LabelValue("filter_order_from_date", fromStr)
                                    );

                                    CharSequence toText = value.endDateView.getText();
                                    String toStr = toText != null ? toText.toString() : "";
                                    activity.filterParams.add(new LabelValue("filter_order_to_date", toStr));

                                }
                                break;
                        }

                    }

                    // Concatenation uses the list's toString, which is written to the debug log
                    // under the tag "Kam filterParams".
                    String filterDebug = "filterParams: " + activity.filterParams;

                    Log.d("Kam filterParams", filterDebug);

                    var data = new Intent();
                    // The caller reads the result from the extra named "filterParams".
                    data.putExtra("filterParams", activity.filterParams);

                    // RESULT_OK is set before finish() so that the launching screen receives the
                    // intent carrying the parameters.
                    activity.setResult(Activity.RESULT_OK, data);
                    activity.finish();
                }

                break;

            case 5:
                ((AlertDialog) target).dismiss();
                break;
            default:
                // The fallback expects a KamOrderFragment; requireContext needs the fragment to be
                // attached when the click arrives.
                KamOrderFragment kamOrderFragment = (KamOrderFragment) target;
                // For client_type "4" (compared ignoring case) an empty distributor id shows a
                // toast and returns without opening the add-client screen.
                if (StringsKt.equals(SessionPrefs.getSetting(kamOrderFragment.requireContext(), "client_type"), "4", true) && kamOrderFragment.getDistributorId().length() == 0) {
                    ToastHelper.showToast(kamOrderFragment.requireContext(), 1, kamOrderFragment.getString(2131952672));
                    return;
                } else {
                    Context requireContext8 = kamOrderFragment.requireContext();
                    Intent intent = new Intent(requireContext8, (Class<?>) AddClient.class);
                    // The setting is read again here; only for client type "4" is the distributor
                    // id passed as "client_id".
                    if (StringsKt.equals(SessionPrefs.getSetting(kamOrderFragment.requireContext(), "client_type"), "4", true)) {
                        intent.putExtra("client_id", kamOrderFragment.getDistributorId());
                    }
                    // The same fixed mode string is sent for every client type.
                    intent.putExtra("mode", "Add Retailer JewelKam");
                    kamOrderFragment.startActivity(intent);
                    return;
                }
        }
    }
}
