/*
 * Handles the feedback form's submit button in two phases. First it walks activity.feedbackFields
 * in order and checks each visible required field by its type; the first failing field gets an
 * error, focus or toast, and the walk stops there. When validation passes, it shows a loader and
 * records the visible field keys. It then picks an endpoint from sourceScreen and feedbackType,
 * fills a parameter map from the activity's widget maps and sends it through ApiClient to a
 * FeedbackResponseHandler. For each required key whose branch reads a map without a null check,
 * that map must already hold a widget.
 */
package feedback.listeners;

import app.util.StringConcat;
import db.ApiClient;

import app.catalogue.AppState;

import app.lifecycle.CompanyConfig;

import future.FragmentUtils;

import app.dialogs2.LoaderDialog;

import app.prefs.SessionPrefs;

import app.account.callbacks.TaskDispatcher;

import android.content.Context;
import android.text.TextUtils;
import android.util.Patterns;
import android.view.View;
import android.widget.Toast;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.feature_feedback.FeedbackActivity;
import com.evravan.jewelflowpro.feature_feedback.FeedbackResponseHandler;

import java.util.ArrayList;
import java.util.HashMap;

public final class FeedbackSubmitListener implements View.OnClickListener {

    /**
     * Holds all the form state read here: the field definitions, the widget maps keyed by field
     * key, and pendingValues, which this listener replaces on every valid submit.
     */
    public final FeedbackActivity activity;

    public FeedbackSubmitListener(FeedbackActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(View v) {
        int i = 0;
        // execute starts false and becomes true only when a visible field passes a checked branch
        // or is optional. An empty or all-hidden field list therefore submits nothing, and a field
        // that matches no branch leaves the previous value in place.
        boolean execute = false;
        // Validate the mandatory fields; stops at the first invalid one
        while (true) {
            FeedbackActivity act = activity;
            if (i < act.feedbackFields.size()) {
                // Hidden fields are neither validated nor collected for sending later.
                if (act.feedbackFields.get(i).visible) {
                    // Each typed branch applies only when required equals "1", ignoring case; for
                    // required text fields, validationOptions then selects the rule.
                    if (act.feedbackFields.get(i).type.equalsIgnoreCase("Textfield") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        if (activity.feedbackFields.get(i).validationOptions.equalsIgnoreCase("email_send_mail")) {
                            if (activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString() == null
                                    || activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString()
                                    .equals("")) {
                                activity.textFields.get(activity.feedbackFields.get(i).key).setError(activity.getString(R.string.val_enter) + " " + activity.feedbackFields.get(i).label);
                                activity.textFields.get(activity.feedbackFields.get(i).key).requestFocus();
                                execute = false;
                                break;
                            } else if (!Patterns.EMAIL_ADDRESS.matcher(activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString()).matches()) {
                                activity.textFields.get(activity.feedbackFields.get(i).key).setError(activity.getString(R.string.val_valid_email));
                                activity.textFields.get(activity.feedbackFields.get(i).key).requestFocus();
                                execute = false;
                                break;
                            }
                        } else if (activity.feedbackFields.get(i).validationOptions.equalsIgnoreCase("mobile_number")) {
                            if (activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString() == null
                                    || activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString()
                                    .equals("")) {
                                activity.textFields.get(activity.feedbackFields.get(i).key).setError(activity.getString(R.string.val_enter) + " " + activity.feedbackFields.get(i).label);
                                activity.textFields.get(activity.feedbackFields.get(i).key).requestFocus();
                                execute = false;
                                break;
                            } else if (!activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString().matches("[0-9]+")
                                    || activity.textFields.get(activity.feedbackFields.get(i).key).getText().toString().length() != 10) {
                                // Reached when the text is not all digits or is not exactly ten
                                // characters long. For example, "9876543210" passes, while "98765
                                // 43210" (space) and "+919876543210" (plus sign, thirteen
                                // characters) both land here.
                                activity.textFields.get(activity.feedbackFields.get(i).key).setError(activity.getString(R.string.val_enter_mobile));
                                activity.textFields.get(activity.feedbackFields.get(i).key).requestFocus();
                                execute = false;
                                break;
                            }
                        } else if (TaskDispatcher.isEmpty(activity.textFields.get(activity.feedbackFields.get(i).key))) {
                            // Any other required text field only has to be non-empty according to
                            // TaskDispatcher.isEmpty, and it shows the generic message.
                            activity.textFields.get(activity.feedbackFields.get(i).key).setError(activity.getString(R.string.val_generic));
                            activity.textFields.get(activity.feedbackFields.get(i).key).requestFocus();
                            execute = false;
                            break;
                        }
                        // Reached only after the text rule passed, because every failure above
                        // breaks out of the loop first.
                        execute = true;
                    } else if (activity.feedbackFields.get(i).type.equalsIgnoreCase("quantity_with_unit") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        // A missing custom widget for the key counts as a failure without any
                        // message; if the widget exists, its inner editText must be non-empty.
                        if (activity.customFields.get(activity.feedbackFields.get(i).key) == null) {
                            execute = false;
                            break;
                        } else if (TaskDispatcher.isEmpty(activity.customFields.get(activity.feedbackFields.get(i).key).editText)) {
                            activity.customFields.get(activity.feedbackFields.get(i).key).editText.setError(activity.getString(R.string.val_enter) + " " + activity.feedbackFields.get(i).label);
                            activity.customFields.get(activity.feedbackFields.get(i).key).editText.requestFocus();
                            execute = false;
                            break;
                        }
                        execute = true;
                    } else if (activity.feedbackFields.get(i).type.equalsIgnoreCase("Dropdown") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        // Dropdowns are checked only when the catalogue_selection_based_on setting
                        // is "button" or "buttonflow". In any other mode this branch neither
                        // passes nor fails the field, so execute keeps its earlier value.
                        if (AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("button")
                                || AppState.getInstance().settingsMap.get("catalogue_selection_based_on").equalsIgnoreCase("buttonflow")) {
                            // The check fails only when a view exists for the key and its selected
                            // value is empty; a toast is used because the view gets no inline
                            // error.
                            if (activity.dropdownViews.get(activity.feedbackFields.get(i).key) != null
                                    && activity.dropdownViews.containsKey(activity.feedbackFields.get(i).key)
                                    && activity.dropdownViews.get(activity.feedbackFields.get(i).key).getSelectedValue().equalsIgnoreCase("")) {
                                Toast.makeText(activity, activity.getString(R.string.select) + " " + activity.feedbackFields.get(i).label, Toast.LENGTH_LONG).show();
                                execute = false;
                                break;
                            }
                            execute = true;
                        }
                    } else if (activity.feedbackFields.get(i).type.equalsIgnoreCase("RangeTextfield") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        // The range pair comes from fieldModels. When isValid reports false, each
                        // empty side gets its own error; if both sides are empty, both are flagged
                        // and focus ends on toField because it is requested last.
                        RangeFieldPair fieldObject = activity.fieldModels.get(activity.feedbackFields.get(i).key);
                        if (!fieldObject.isValid()) {
                            if (fieldObject.fromField != null && fieldObject.fromField.getText().toString().trim().equalsIgnoreCase("")) {
                                fieldObject.fromField.setError(activity.getString(R.string.enter_from) + activity.feedbackFields.get(i).label);
                                fieldObject.fromField.requestFocus();
                            }

                            if (fieldObject.toField != null && fieldObject.toField.getText().toString().trim().equalsIgnoreCase("")) {
                                fieldObject.toField.setError(activity.getString(R.string.enter_to) + activity.feedbackFields.get(i).label);
                                fieldObject.toField.requestFocus();
                            }
                            execute = false;
                            break;
                        }

                        execute = true;
                    } else if (activity.feedbackFields.get(i).type.equalsIgnoreCase("RangeDropdown") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        SpinnerPair fieldObject = activity.fieldGroups.get(activity.feedbackFields.get(i).key);
                        if (!fieldObject.hasRangeSelected()) {
                            // Only one toast is shown: the From side is reported first, by
                            // comparing the selected item with the placeholder "From", and the To
                            // side is reported only when From is set. If hasRangeSelected is false
                            // but neither placeholder matches, the field still fails without a
                            // toast.
                            if (fieldObject.fromSpinner == null || fieldObject.fromSpinner.getSelectedItem().equals("From")) {

                                Toast.makeText(activity, activity.getString(R.string.select) + " " + activity.feedbackFields.get(i).label + activity.getString(R.string.from), Toast.LENGTH_LONG).show();
                            } else if (fieldObject.toSpinner == null || fieldObject.toSpinner.getSelectedItem().equals("To")) {
                                Toast.makeText(activity, activity.getString(R.string.select) + " " + activity.feedbackFields.get(i).label + activity.getString(R.string.to), Toast.LENGTH_LONG).show();

                            }
                            execute = false;
                            break;
                        }
                        execute = true;
                    } else if (activity.feedbackFields.get(i).type.equalsIgnoreCase("date_picker") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        // The picked date is read from the text of the field's hint view; a
                        // missing view or empty text fails without showing any message.
                        if (activity.hintViews.get(activity.feedbackFields.get(i).key) == null || activity.hintViews.get(activity.feedbackFields.get(i).key).getText().toString().isEmpty()) {
                            execute = false;
                            break;
                        }
                        execute = true;
                    } else if (activity.feedbackFields.get(i).type.equalsIgnoreCase("Textarea") && activity.feedbackFields.get(i).required.equalsIgnoreCase("1")) {
                        // A missing text area for the key fails silently, while an empty one gets
                        // the generic error and focus.
                        if (activity.textAreaFields.get(activity.feedbackFields.get(i).key) == null) {
                            execute = false;
                            break;
                        } else if (TaskDispatcher.isEmpty(activity.textAreaFields.get(activity.feedbackFields.get(i).key))) {
                            activity.textAreaFields.get(activity.feedbackFields.get(i).key).setError(activity.getString(R.string.val_generic));
                            activity.textAreaFields.get(activity.feedbackFields.get(i).key).requestFocus();
                            execute = false;
                            break;
                        }
                        execute = true;
                    } else if (activity.feedbackFields.get(i).required.equalsIgnoreCase("0")) {
                        execute = true;
                    }
                }
                i++;
            } else {
                break;
            }
        }
        if (execute) {
            // The loader is shown before the request is built and is not dismissed in this method.
            LoaderDialog.getInstance().showLoader(activity);
            // pendingValues is rebuilt on each submit from the visible keys in list order, so it
            // always matches the fields checked above.
            activity.pendingValues = new ArrayList<>();
            for (int k = 0; k < activity.feedbackFields.size(); k++) {
                FormField df = activity.feedbackFields.get(k);
                if (df.visible) {
                    activity.pendingValues.add(df.key);
                }

            }
            // The endpoint depends on sourceScreen, and for MainActivity also on feedbackType,
            // which chooses between KAM and order feedback. For example, "KamOrder" yields base
            // URL, API path, the append_kam_path_folder setting and "/set_kam_feedback". When no
            // case matches, url stays empty.
            String url = "";
            if (activity.sourceScreen.equals("MainActivity")) {
                if (activity.feedbackType.equals("kamOrder")) {
                    url = StringConcat.appendToString(new StringBuilder().append(activity.apiEndpoints.baseUrl).append(activity.apiEndpoints.apiPath),
                            AppState.getInstance().settingsMap.get("append_kam_path_folder"), "/set_kam_feedback");
                } else if (activity.feedbackType.equals("order")) {
                    url = StringConcat.appendToString(new StringBuilder().append(activity.apiEndpoints.baseUrl), activity.apiEndpoints.apiPath,
                            "Finalize/set_order_feedback");
                }
            } else if (activity.sourceScreen.equals("KamOrder")) {
                url = StringConcat.appendToString(new StringBuilder().append(activity.apiEndpoints.baseUrl).append(activity.apiEndpoints.apiPath),
                        AppState.getInstance().settingsMap.get("append_kam_path_folder"), "/set_kam_feedback");
            } else if (activity.sourceScreen.equals("order")) {
                url = StringConcat.appendToString(new StringBuilder().append(activity.apiEndpoints.baseUrl), activity.apiEndpoints.apiPath,
                        "Finalize/set_order_feedback");
            } else if (activity.sourceScreen.equals("myaccount")) {
                url = StringConcat.appendToString(new StringBuilder().append(activity.apiEndpoints.baseUrl), activity.apiEndpoints.apiPath,
                        "Finalize/set_general_feedback");
            }
            HashMap<String, String> params = new HashMap<>();
            // user_id is taken from AppState's orderNote value.
            params.put("user_id", AppState.getInstance().orderNote);

            // Every screen except myaccount sends order_id, read from the "jewelflow" preferences
            // under kam_feedback_order, with "0" when it is absent.
            if (!activity.sourceScreen.equals("myaccount")) {
                String order_id = activity.getSharedPreferences("jewelflow", Context.MODE_PRIVATE).getString("kam_feedback_order", "0");
                params.put("order_id", order_id);
            }


            // The POS mode is sent only when SessionPrefs reports it enabled; company_code is
            // always sent.
            if (SessionPrefs.isJewelPosEnabled(activity)) {
                params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(activity));
            }
            params.put("company_code", CompanyConfig.getCompanyCode());

            // Each key is looked up in textFields, then spinnerFields, then dropdownViews, then
            // textAreaFields, and the first map that contains it supplies the value. A key found
            // in none of these four maps adds nothing to params.
            for (int j = 0; j < activity.pendingValues.size(); j++) {
                if (activity.textFields.containsKey(activity.pendingValues.get(j))) {
                    FragmentUtils.putText(activity.textFields.get(activity.pendingValues.get(j)), params, activity.pendingValues.get(j));
                } else if (activity.spinnerFields.containsKey(activity.pendingValues.get(j))) {
                    params.put(activity.pendingValues.get(j), activity.spinnerFields.get(activity.pendingValues.get(j)).getSelectedItem().toString());
                } else if (activity.dropdownViews.containsKey(activity.pendingValues.get(j))) {
                    // A multi-select value is comma-joined, so ["Gold","Silver"] becomes
                    // "Gold,Silver". A null or empty selection leaves the key out entirely,
                    // whereas a single-select value is always put, even when empty.
                    if (activity.dropdownViews.get(activity.pendingValues.get(j)).multiSelect) {
                        ArrayList<String> selected = activity.dropdownViews.get(activity.pendingValues.get(j)).selectedItems;
                        if (selected != null && selected.size() > 0) {
                            String temp = TextUtils.join(",", selected);
                            params.put(activity.pendingValues.get(j), temp);
                        }
                    } else {
                        params.put(activity.pendingValues.get(j), activity.dropdownViews.get(activity.pendingValues.get(j)).getSelectedValue());
                    }
                } else if (activity.textAreaFields.containsKey(activity.pendingValues.get(j))) {
                    FragmentUtils.putText(activity.textAreaFields.get(activity.pendingValues.get(j)), params, activity.pendingValues.get(j));
                }
            }
            // The request is sent with the activity as context and the two fixed tags, and its
            // response goes to a FeedbackResponseHandler bound to the same activity.
            ApiClient.sendRequest(activity, url, params, false,
                    "FeedbackActivity", "feedback", new FeedbackResponseHandler(activity));
        }
    }
}
