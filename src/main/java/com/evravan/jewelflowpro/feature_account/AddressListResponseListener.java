/*
 * Turns a successful API response, a JSON array of objects each carrying location and contact_no,
 * into a list of maps and opens a SelectCompanyDialog on the owning MyAccountActivity with it.
 * onStart and onError do nothing, and a parse failure is only printed, so in those cases no dialog
 * appears.
 */
package com.evravan.jewelflowpro.feature_account;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import db.ApiClient;

public final class AddressListResponseListener implements ApiClient.ApiCallback {
    public final MyAccountActivity activity;

    public AddressListResponseListener(MyAccountActivity myAccountActivity) {
        this.activity = myAccountActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        try {
            ArrayList arrayList = new ArrayList();
            JSONArray jSONArray = new JSONArray(str);
            for (int i = 0; i < jSONArray.length(); i++) {
                // Each row map holds three keys: mapurl set to an empty string, location, and
                // contact, which takes the value of contact_no.
                HashMap hashMap = new HashMap(2);
                JSONObject jSONObject = jSONArray.getJSONObject(i);
                String string = jSONObject.getString("location");
                String string2 = jSONObject.getString("contact_no");
                String str2 = "mapurl";
                hashMap.put(str2, "");
                hashMap.put("location", string);
                hashMap.put("contact", string2);
                arrayList.add(hashMap);
            }

            MyAccountActivity myAccountActivity = this.activity;
            // The dialog is built with inner-class syntax and no reference is kept here; an empty
            // array still opens it, with an empty list.
            myAccountActivity.new SelectCompanyDialog(myAccountActivity, arrayList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError volleyError) {
    }
}
