/*
 * Builds a contact list from the server's reply and opens a company-select dialog with it and the
 * query this listener was built with. Each JSON object gives a person name and a number split into
 * country code and local part, and each row is keyed "location" and "contact". An empty list, a
 * parse failure or a request error all end with the same no-contact toast.
 */
package app.account.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs.CompanySelectDialog2;
import app.dialogs2.ToastHelper;
import db.ApiClient.ApiCallback;

public final class WhatsAppContactsListener implements ApiCallback {
    public final LoginActivity activity;
    public final String query;

    public WhatsAppContactsListener(LoginActivity activity, String query) {
        this.activity = activity;
        this.query = query;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        var a = activity;
        try {
            JSONObject jsonObject;
            // Collect all contacts into a list
            ArrayList<HashMap<String, String>> contactList = new ArrayList<HashMap<String, String>>();
            JSONArray jsonArray = new JSONArray(response);
            for (int i = 0; i < jsonArray.length(); i++) {
                HashMap<String, String> map = new HashMap<String, String>(2);
                jsonObject = jsonArray.getJSONObject(i);
                // getString throws on a missing field, so one incomplete entry aborts the whole
                // list and shows the no-contact toast instead of the dialog.
                String name = jsonObject.getString("person_name");
                String countryCode = jsonObject.getString("whatsapp_mobile_number_country_code");
                String companyNumber = jsonObject.getString("whatsapp_mobile_number");
                // The two parts are joined with no separator, so "44" and "7700900123" become
                // "447700900123".
                String combineNumber = countryCode + companyNumber;
                map.put("location", name);
                map.put("contact", combineNumber);
                contactList.add(map);
            }
            if (contactList.size() > 0) {
                new CompanySelectDialog2(a, contactList, query);
            } else {
                String msgNoContact = a.getString(R.string.error_no_contact_details);
                ToastHelper.showToast(a, 0, msgNoContact);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            ToastHelper.showToast(a, 0, a.getString(R.string.error_no_contact_details));
        }
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
        ToastHelper.showToast(activity, 0, activity.getString(R.string.error_no_contact_details));
    }
}
