/*
 * Parses the session list response for LoginActivity and opens a SessionListDialog from it. The
 * text is first peeked with JSONTokener to see its shape. An object with an error key shows that
 * message in a toast and opens the dialog with a null list. An array becomes a list of maps keyed
 * session_id, time_stamp and session_name. An object without error, any other value or a parse
 * failure opens no dialog; parse errors are only printed, and onStart and onError do nothing.
 */
package com.evravan.jewelflowpro.feature_account;

import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

import db.ApiClient;

public final class SessionListResponseListener implements ApiClient.ApiCallback {
    public final LoginActivity activity;

    public SessionListResponseListener(LoginActivity loginActivity) {
        this.activity = loginActivity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONTokener jSONTokener = new JSONTokener(str);
            // nextValue reads only the first JSON value to learn its type; the text is then parsed
            // again below as that concrete type.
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
                    // getString throws JSONException when id, time_stamp or session_name is
                    // missing; that drops the whole list and no dialog opens.
                    String string = jSONObject2.getString("id");
                    String string2 = jSONObject2.getString("time_stamp");
                    String string3 = jSONObject2.getString("session_name");
                    // The id is stored under session_id, the key that the session row click
                    // listeners read.
                    hashMap.put("session_id", string);
                    hashMap.put("time_stamp", string2);
                    hashMap.put("session_name", string3);
                    arrayList.add(hashMap);
                }
                // An empty array still opens the dialog, with an empty list, whereas the error
                // case passes null.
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
