/*
 * Parses the session list response for MyAccountActivityNew and opens its SessionListDialog. A
 * JSONTokener peek picks the branch. An object with an error key toasts that message and opens the
 * dialog with a null list. An array is turned into maps keyed session_id, time_stamp and
 * session_name, one per element. An object without error, any other value type or a JSON failure
 * opens nothing; failures are only printed, and onStart and onError are empty.
 */
package com.evravan.jewelflowpro.feature_account;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import app.dialogs2.ToastHelper;
import db.ApiClient;

public final class SessionListResponseListenerNew  implements ApiClient.ApiCallback {
    public final MyAccountActivityNew activity;

    public SessionListResponseListenerNew(MyAccountActivityNew myAccountActivity) {
        this.activity = myAccountActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONTokener jSONTokener = new JSONTokener(str);
            // Only the first value is tokenized to test its type, and the full text is parsed
            // afresh as an object or an array below.
            Object nextValue = jSONTokener.nextValue();
            if (nextValue instanceof JSONObject) {
                JSONObject jSONObject = new JSONObject(str);
                if (jSONObject.has("error")) {
                    ToastHelper.showToast(this.activity, 1, jSONObject.getString("error"));
                    this.activity.new SessionListDialog(this.activity, null);
                }
            } else if (nextValue instanceof JSONArray) {
                JSONArray jSONArray = new JSONArray(str);
                ArrayList arrayList = new ArrayList();
                for (int i3 = 0; i3 < jSONArray.length(); i3++) {
                    HashMap hashMap = new HashMap();
                    JSONObject jSONObject2 = jSONArray.getJSONObject(i3);
                    // A missing id, time_stamp or session_name throws inside the loop, so no
                    // partial list is shown and no dialog opens.
                    String string = jSONObject2.getString("id");
                    String string2 = jSONObject2.getString("time_stamp");
                    String string3 = jSONObject2.getString("session_name");
                    // The server's id is renamed session_id, the key that
                    // NewSessionItemClickListener reads from a tapped row.
                    hashMap.put("session_id", string);
                    hashMap.put("time_stamp", string2);
                    hashMap.put("session_name", string3);
                    arrayList.add(hashMap);
                }
                // A zero-length array still produces a dialog with an empty list, unlike the null
                // list passed on error.
                this.activity.new SessionListDialog(this.activity, arrayList);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onError(VolleyError volleyError) {
    }
}
