/*
 * Turns the GiftCards reply into feedback on the GiftCard screen. onSuccess parses the body,
 * toasts its text and finishes the screen only when ack is "1". Network errors and unparsable
 * bodies show a generic error.
 */
package com.evravan.jewelflowpro.feature_other;

import com.android.volley.VolleyError;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Reply of GiftCards: {ack, msg}; the message is shown and a sent request closes the form. */
public final class GiftCardCallback implements ApiClient.ApiCallback {
    public final GiftCard activity;

    public GiftCardCallback(GiftCard activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            // Shown before the ack check, so the message appears for both outcomes. Duration 1 is
            // Toast.LENGTH_LONG; the error paths use 0, Toast.LENGTH_SHORT.
            ToastHelper.showToast(activity, 1, object.optString("msg", object.optString("error")));
            // A missing ack comes back from optString as an empty string, so this comparison needs
            // no null check and simply keeps the screen open.
            if ("1".equals(object.optString("ack"))) {
                activity.finish();
            }
        } catch (JSONException e) {
            ToastHelper.showToast(activity, 0, activity.getString(com.evravan.jewelflowpro.R.string.an_error_occurred_please_try_again_after_sometimes));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 0, activity.getString(com.evravan.jewelflowpro.R.string.an_error_occurred_please_try_again_after_sometimes));
    }
}
