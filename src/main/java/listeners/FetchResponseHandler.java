/*
 * Turns FilterActivity's params reply into FilterOption4 entries in activity.filterOptions,
 * keeping each title in optionNames at the same index, then calls setupFilterOptions. The loader
 * shown in onStart is dismissed when the reply or an error arrives.
 */
package listeners;

import android.util.Log;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FilterOption4;
import com.evravan.jewelflowpro.feature_filter.FilterActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The FetchParams reply of FilterActivity: {ack, labels: [{field, custom_label, is_multiselect}],
 * params: [{field, type ("list" or "range"), unit, values: [{value, label}], min, max}]}. Each
 * param becomes one FilterOption4, titled and flagged from labels; then the options are shown.
 */
public final class FetchResponseHandler implements ApiClient.ApiCallback {
    public final FilterActivity activity;

    public FetchResponseHandler(FilterActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        LoaderDialog.getInstance().showLoader(activity);
    }

    @Override
    public void onSuccess(String response) {
        LoaderDialog.getInstance().dismiss(activity);
        // Both lists are emptied first, so a repeated fetch replaces the earlier options instead
        // of adding to them.
        activity.filterOptions.clear();
        activity.optionNames.clear();
        try {
            JSONObject reply = new JSONObject(response);
            JSONArray labels = reply.optJSONArray("labels");
            // A missing labels array becomes an empty one, so the label lookups below receive an
            // array rather than null.
            if (labels == null) labels = new JSONArray();
            JSONArray params = reply.optJSONArray("params");
            // If params is missing, the loop does not run and no options are added.
            for (int i = 0; params != null && i < params.length(); i++) {
                JSONObject param = params.getJSONObject(i);
                FilterOption4 option = new FilterOption4();
                option.fieldName = param.getString("field");
                // The type defaults to "list"; only the exact string "range" takes the min/max
                // path, and any other type reads values.
                option.type = param.optString("type", "list");
                option.unit = param.optString("unit", "");
                String label = activity.getCustomLabel(labels, option.fieldName);
                // A label that is empty or the text "null" falls back to the field name; for
                // example, field "purity" with no usable label is titled "purity".
                option.title = label.isEmpty() || label.equals("null") ? option.fieldName : label;
                option.multiselectFlag = activity.getMultiselectFlag(labels, option.fieldName);
                if (option.type.equals("range")) {
                    // min and max are stored as strings, as the reply gives them.
                    option.minValue = param.getString("min");
                    option.maxValue = param.getString("max");
                } else {
                    JSONArray values = param.getJSONArray("values");
                    for (int j = 0; j < values.length(); j++) {
                        JSONObject value = values.getJSONObject(j);
                        option.values.add(value.getString("value"));
                        // A value without a label shows its value. Each value starts unchecked, so
                        // values, labels and checkedStates grow together and stay index-aligned.
                        option.labels.add(value.optString("label", value.getString("value")));
                        option.checkedStates.add(Boolean.FALSE);
                    }
                }
                activity.filterOptions.add(option);
                activity.optionNames.add(option.title);
            }
        } catch (Exception e) {
            Log.e("FetchParams", "bad reply", e);
            // On a bad reply the options list is emptied, and setupFilterOptions below still runs.
            activity.filterOptions.clear();
        }
        activity.setupFilterOptions();
    }

    @Override
    public void onError(VolleyError error) {
        // A network error leaves the lists as they were and does not call setupFilterOptions.
        LoaderDialog.getInstance().dismiss(activity);
        ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
    }
}
