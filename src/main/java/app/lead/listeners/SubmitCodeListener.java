/*
 * Compares the code typed into the pin view with the expected one. On a match it gathers the whole
 * lead form into a parameter map and posts it to the CRM_lead/lead_action endpoint, with a
 * LeadCallback handling the reply. The map starts with identity and session values from AppState.
 * It then gets entries for each key in activity.fieldKeys, read from whichever of the activity's
 * view maps holds that key, and client type and company code are added last. An empty entry does
 * nothing, and a wrong one shows an "Invalid Code" toast.
 */
package app.lead.listeners;

import app.catalogue.AppState;

import android.text.TextUtils;
import android.view.View;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_lead.AddLead;
import com.evravan.jewelflowpro.utils.jfview.JfPinView;

import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;
import db.ApiClient;
import future.FragmentUtils;

import java.util.ArrayList;
import java.util.HashMap;

public final class SubmitCodeListener implements View.OnClickListener {
    public final AddLead activity;
    public final JfPinView pinView;

    /**
     * The entered code must equal this exactly, case included.
     */
    public final String code;

    public SubmitCodeListener(AddLead activity, JfPinView pinView, String code) {
        this.activity = activity;
        this.pinView = pinView;
        this.code = code;
    }

    @Override
    public final void onClick(View v) {
        String enteredCode = pinView.getValue();

        // Empty input is ignored without any message.
        if (!enteredCode.isEmpty()) {
            if (enteredCode.equals(code)) {

                HashMap<String, String> usermap = new HashMap<>();
                usermap.put("user_id", AppState.getInstance().orderNote);
                usermap.put("sales_person_id", AppState.getInstance().orderNote);
                // session_id gets AppState.discountAmount only when giftMessage equals
                // "salesperson" in any letter case; otherwise it is sent as an empty string.
                if (AppState.getInstance().giftMessage.equalsIgnoreCase("salesperson"))
                    usermap.put("session_id", AppState.getInstance().discountAmount);
                else
                    usermap.put("session_id", "");
                usermap.put("device", "android_mobile");
                // Collect the value of every form field by its key
                for (int i = 0; i < this.activity.fieldKeys.size(); i++) {

                    // The view maps are checked in this order and only the first one holding a key
                    // is used, so a key present in two maps is read from the earlier one.
                    if (this.activity.phoneFields.containsKey(this.activity.fieldKeys.get(i))) {
                        // A phone field sends two entries, its country code under the key plus
                        // "_cc" and its number under the key itself; for example, key "phone"
                        // yields "phone_cc" and "phone".
                        usermap.put(this.activity.fieldKeys.get(i) + "_cc", this.activity.phoneFields.get(this.activity.fieldKeys.get(i)).countryCode);
                        FragmentUtils.putText(this.activity.phoneFields.get(this.activity.fieldKeys.get(i)).mobileInput, usermap, this.activity.fieldKeys.get(i));

                    } else if (this.activity.editTexts.containsKey(this.activity.fieldKeys.get(i))) {
                        FragmentUtils.putText(this.activity.editTexts.get(this.activity.fieldKeys.get(i)), usermap, this.activity.fieldKeys.get(i));

                    } else if (this.activity.spinners.containsKey(this.activity.fieldKeys.get(i))) {
                        // The location spinners send ids kept on the activity instead of the shown
                        // text, and any spinner not named in this chain sends its selected item's
                        // text.
                        if (this.activity.fieldKeys.get(i).equalsIgnoreCase("country")) {
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.countryId);
                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("state")) {
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.stateId);

                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("city")) {
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.cityId);

                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("area_id")) {
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.areaId);
                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("ms_type_of_visit_id")) {
                            // These three keys send the id at the selected index of the field's
                            // optionIds; for example, selectedIndex 2 sends optionIds.get(2).
                            FormField field = activity.getFormField(this.activity.fieldKeys.get(i));
                            usermap.put(this.activity.fieldKeys.get(i), field.optionIds.get(field.selectedIndex));
                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("ms_visitor_salesperson_id")) {
                            FormField field = activity.getFormField(this.activity.fieldKeys.get(i));
                            usermap.put(this.activity.fieldKeys.get(i), field.optionIds.get(field.selectedIndex));
                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("ms_visitor_lead_source_id")) {
                            FormField field = activity.getFormField(this.activity.fieldKeys.get(i));
                            usermap.put(this.activity.fieldKeys.get(i), field.optionIds.get(field.selectedIndex));
                        } else if (this.activity.fieldKeys.get(i).equalsIgnoreCase("lead_through_id")) {
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.leadThroughId);
                        } else
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.spinners.get(this.activity.fieldKeys.get(i)).getSelectedItem().toString());

                    } else if (this.activity.extraEditTexts.containsKey(this.activity.fieldKeys.get(i))) {
                        FragmentUtils.putText(this.activity.extraEditTexts.get(this.activity.fieldKeys.get(i)), usermap, this.activity.fieldKeys.get(i));

                    } else if (this.activity.selectionViews.containsKey(this.activity.fieldKeys.get(i))) {
                        // A multi-select view sends its choices as one comma-joined string.
                        if (this.activity.selectionViews.get(this.activity.fieldKeys.get(i)).multiSelect) {
                            ArrayList<String> list = this.activity.selectionViews.get(this.activity.fieldKeys.get(i)).selectedItems;
                            // For location_id, each selected name is looked up in optionNames and
                            // the id at the same index is taken, skipping names not found. For
                            // example, selected [A, C] with names [A, B, C] and ids [1, 2, 3]
                            // gives "1,3".
                            if (this.activity.fieldKeys.get(i).equalsIgnoreCase("location_id")) {

                                // Map the selected names to their ids
                                ArrayList<String> value = new ArrayList<>();
                                FormField formField = activity.getFormField(this.activity.fieldKeys.get(i));

                                for (String item : list) {
                                    if (formField.optionNames.contains(item)) {
                                        value.add(formField.optionIds.get(formField.optionNames.indexOf(item)));
                                    }
                                }
                                // Even when no name matches, the key is still sent, as an empty
                                // string.
                                String result = TextUtils.join(",", value);
                                usermap.put(this.activity.fieldKeys.get(i), result);

                            } else if (list != null && list.size() > 0) {
                                String result = TextUtils.join(",", list);
                                usermap.put(this.activity.fieldKeys.get(i), result);
                            }
                        } else {
                            usermap.put(this.activity.fieldKeys.get(i), this.activity.selectionViews.get(this.activity.fieldKeys.get(i)).getSelectedValue());
                        }

                    } else if (this.activity.textViews.containsKey(this.activity.fieldKeys.get(i))) {
                        // Plain text views send the text they currently show.
                        usermap.put(this.activity.fieldKeys.get(i), this.activity.textViews.get(this.activity.fieldKeys.get(i)).getText().toString());
                    }
                }
                // These are put after the loop, so they replace any form field that uses the same
                // key.
                usermap.put("client_type", SessionPrefs.getSetting(activity, "client_type"));
                usermap.put("company_code", CompanyConfig.getCompanyCode());
                LeadCallback b1 = new LeadCallback(activity);
                // The URL joins apiConfig.baseUrl, apiPath and the endpoint path, and LeadCallback
                // b1 receives the response.
                ApiClient.sendRequest(activity, activity.apiConfig.baseUrl + activity.apiConfig.apiPath + "CRM_lead/lead_action", usermap, 200000, 1, true, "addLeas", "CRM_lead/lead_action", b1);
            } else ToastHelper.showToast(activity, 0, "Invalid Code");
        }
    }
}
