/*
 * Turns the call-us reply, a JSON array of branch records, into a list of maps holding location,
 * contact and an empty mapurl. The list is handed to a new MainActivity.CallUsDialog, and an empty
 * list gives a toast instead.
 */
package com.evravan.jewelflowpro.feature_home;

import com.android.volley.VolleyError;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reply of CallUs: the company's branches and phone numbers, shown in the call-us list. */
public final class CallUsHandler implements ApiClient.ApiCallback {
    public final MainActivity activity;

    public CallUsHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            ArrayList<HashMap<String, String>> locations = new ArrayList<>();
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>(3);
                // location and contact_no are required. One entry missing either throws
                // JSONException, which silently drops the whole list.
                map.put("location", object.getString("location"));
                map.put("contact", object.getString("contact_no"));
                map.put("mapurl", "");
                locations.add(map);
            }
            // This check comes before the finishing test, so an empty reply still shows the toast
            // while the activity is finishing.
            if (locations.isEmpty()) {
                ToastHelper.showToast(activity, 0, "No data found");
                return;
            }
            if (activity.isFinishing()) return; // the user left the home screen before the list came: no window to show it in
            activity.new CallUsDialog(activity, locations);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Network errors are only printed, so the user sees no message.
     */
    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
    }
}
