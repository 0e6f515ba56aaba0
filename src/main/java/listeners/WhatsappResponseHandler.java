/*
 * Turns the WhatsApp contact reply, a top-level JSON array, into a list of two-key maps and passes
 * it to CompanySelectDialog2. An empty array gives a "No data found" toast instead. A network
 * error logs and shows its own toast.
 */
package listeners;

import com.android.volley.VolleyError;

import app.dialogs.CompanySelectDialog2;
import app.dialogs2.ToastHelper;


import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/** Reply of Whatsapp: the company's WhatsApp contacts, offered in a pick list that opens WhatsApp. */
public final class WhatsappResponseHandler implements ApiClient.ApiCallback {
    public final android.app.Activity activity;

    public WhatsappResponseHandler(android.app.Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            ArrayList<HashMap<String, String>> contacts = new ArrayList<>();
            // The reply must be a JSON array at the top level. An object, or any entry missing one
            // of the three keys, throws JSONException, which only prints a stack trace, so neither
            // a dialog nor a toast appears.
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.getJSONObject(i);
                HashMap<String, String> map = new HashMap<>(2);
                // The person's name is stored under the "location" key, and the dialog receives
                // maps keyed that way.
                map.put("location", object.getString("person_name"));
                // The country code and number are joined with no separator. For example, "1" and
                // "5550100" give "15550100".
                map.put("contact", object.getString("whatsapp_mobile_number_country_code") + object.getString("whatsapp_mobile_number"));
                contacts.add(map);
            }
            if (contacts.size() > 0) {
                // The dialog is built with the contact list and an empty string, and no reference
                // to it is kept.
                new CompanySelectDialog2(activity, contacts, "");
            } else {
                ToastHelper.showToast(activity, 0, "No data found");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        ToastHelper.showToast(activity, 0, "Unable to load WhatsApp contacts");
    }
}
