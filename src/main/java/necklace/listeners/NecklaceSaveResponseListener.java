/*
 * Handles the necklace save response. It shows a toast from the server reply and dismisses the
 * builder's loader dialog both on success and on a network error. On a parse failure or a network
 * error it also clears the activity's title.
 */
package necklace.listeners;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilder;

import db.ApiClient;

import org.json.JSONObject;

public final class NecklaceSaveResponseListener implements ApiClient.ApiCallback {
    public final NecklaceBuilder activity;

    public NecklaceSaveResponseListener(NecklaceBuilder activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        NecklaceBuilder activity = this.activity;
        try {
            final JSONObject object = new JSONObject(response);
            // An "ack" of "1" shows msg with toast type 1, another ack value shows nothing, and a
            // reply with no ack shows error with type 0.
            if (object.has("ack")) {
                if (object.getString("ack").equals("1")) {
                    ToastHelper.showToast(activity, 1, object.getString("msg"));
                }
            } else {
                ToastHelper.showToast(activity, 0, object.getString("error"));
            }
        } catch (Exception e) {

            // A missing key or an unparsable body ends here, including a missing msg or error
            // field.
            activity.title = "";

            e.printStackTrace();
        }

        // This sits outside the try so the loader closes whether or not parsing succeeded.
        LoaderDialog.getInstance().dismiss(activity);
    }

    @Override
    public final void onError(VolleyError error) {

        activity.title = "";

        LoaderDialog.getInstance().dismiss(activity);
    }
}
