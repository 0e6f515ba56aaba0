/*
 * Fills the activity's lead-through spinner from an API reply and decides whether the
 * lead_through_id form field is required. Both outcomes rebuild leadThroughOptions starting with a
 * "Select" entry whose id is "0", derive leadThroughNames from it, and install a fresh
 * ArrayAdapter on leadThroughSpinner. On success the parsed options follow that entry; on error
 * only the entry remains and the field is made optional. The class writes AddLead's fields
 * directly, so leadThroughSpinner, labelViews and formFields must already exist when the reply
 * arrives.
 */
package app.lead.listeners;

import android.text.Html;
import android.widget.ArrayAdapter;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.OptionModel;
import com.evravan.jewelflowpro.feature_lead.AddLead;

import app.dialogs2.ToastHelper;
import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class LeadThroughCallback implements ApiClient.ApiCallback {
    public final AddLead activity;

    public LeadThroughCallback(AddLead lead) {
        activity = lead;
    }

    @Override
    public void onStart() {


    }

    @Override
    public final void onSuccess(String tagName) {

        // Clearing first means a repeated reply replaces the list instead of appending to it.
        activity.leadThroughOptions.clear();

        // The placeholder holds index 0 as the unselected choice, so real options start at index
        // 1.
        OptionModel leadThrough = new OptionModel();
        leadThrough.id = "0";
        leadThrough.name = "Select";
        activity.leadThroughOptions.add(leadThrough);

        try {
            // Despite its name, the parameter carries the reply body, read as a JSON array of
            // objects with "id" and "lead_through_name".
            JSONArray jsonArr = new JSONArray(tagName);
            if (jsonArr.length() > 0) {

                for (int i = 0; i < jsonArr.length(); i++) {

                    JSONObject obj = jsonArr.getJSONObject(i);

                    OptionModel tagsModel = new OptionModel();
                    tagsModel.id = obj.getString("id");
                    tagsModel.name = obj.getString("lead_through_name");
                    activity.leadThroughOptions.add(tagsModel);
                }
            }


        } catch (JSONException e) {
            // If parsing fails part-way, the options added before the bad item stay, and the
            // spinner is still rebuilt below.
            e.printStackTrace();
        }

        // A new list is assigned rather than cleared, so the new adapter gets its own backing
        // list.
        activity.leadThroughNames = new ArrayList<String>();
        for (int i4 = 0; i4 < activity.leadThroughOptions.size(); i4++) {
            activity.leadThroughNames.add(activity.leadThroughOptions.get(i4).name + "");
        }

        activity.leadThroughAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.leadThroughNames);
        activity.leadThroughAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.leadThroughSpinner.setAdapter(activity.leadThroughAdapter);

        // Mark the field as required only when there is something to choose besides "Select"
        if (activity.labelViews.containsKey("lead_through_id")) {
            for (FormField formField : activity.formFields) {
                if (formField.key.equalsIgnoreCase("lead_through_id")) {

                    // A size of 1 means only "Select" is present. For example, an empty array []
                    // leaves 1 entry and the field becomes optional, while a one-item array gives
                    // 2 entries and makes it required.
                    if (activity.leadThroughNames.size() > 1) {
                        activity.labelViews.get("lead_through_id").setText(Html.fromHtml(formField.label + activity.requiredMark));
                        formField.required = "1";
                    } else {
                        activity.labelViews.get("lead_through_id").setText(formField.label);
                        formField.required = "0";
                    }
                    // Only the first form field with this key is updated.
                    return;
                }
            }

        }
    }

    @Override
    public final void onError(VolleyError tagName) {

        ToastHelper.showToast(activity, 0, "Sever Problem");
        // This falls back to the placeholder alone, so the spinner offers nothing else and the
        // field is set optional below.
        activity.leadThroughOptions.clear();
        OptionModel leadThrough = new OptionModel();
        leadThrough.id = "0";
        leadThrough.name = "Select";
        activity.leadThroughOptions.add(leadThrough);

        activity.leadThroughNames = new ArrayList<String>();
        for (int i4 = 0; i4 < activity.leadThroughOptions.size(); i4++) {
            activity.leadThroughNames.add(activity.leadThroughOptions.get(i4).name + "");
        }

        activity.leadThroughAdapter = new ArrayAdapter<String>(activity, android.R.layout.simple_spinner_item, activity.leadThroughNames);
        activity.leadThroughAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        activity.leadThroughSpinner.setAdapter(activity.leadThroughAdapter);
        if (activity.labelViews.containsKey("lead_through_id")) {
            for (FormField formField : activity.formFields) {
                if (formField.key.equalsIgnoreCase("lead_through_id")) {

                    activity.labelViews.get("lead_through_id").setText(formField.label);
                    formField.required = "0";
                    return;
                }
            }

        }
    }
}
