/*
 * Handles the server's reply to a catalogue request that returns only an acknowledgement, and
 * turns it into feedback on the catalogue screen. A reply whose ack is "0" shows the server's err
 * text as a toast, and any other ack shows nothing. An unreadable reply or a network error shows
 * the generic server error string.
 */
package feature.catalogue.callbacks;

import android.content.Context;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import db.ApiClient;

import org.json.JSONObject;

import app.dialogs2.ToastHelper;

public final class CatalogueAckListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;

    public CatalogueAckListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        Context context = activity;
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("ack").equals("0")) {
                ToastHelper.showToast(context, 0, obj.getString("err"));
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(context, 0, context.getString(R.string.server_err));
        }
    }

    @Override
    public void onError(VolleyError error) {
        Context context = activity;
        ToastHelper.showToast(context, 0, context.getString(R.string.server_err));
    }
}
