/*
 * Shows the server's "msg" as a toast when a summary-email reply has an "ack" equal to "1". Any
 * other ack value is ignored.
 */
package app.cart3;

import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

public  final class SummaryEmailListener implements ApiClient.ApiCallback {
    public final CartFragment fragment;

    public SummaryEmailListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONObject jSONObject = new JSONObject(str);
            // A reply without "ack", or with an "ack" of "1" but no "msg", throws JSONException
            // here, and the catch only prints it.
            if (jSONObject.getString("ack").equals("1")) {
                String message = jSONObject.getString("msg");
                ToastHelper.showToast(this.fragment.getActivity(), 1, message);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(VolleyError volleyError) {

    }



}
