/*
 * Handles the reply to finalising a bulk order. It shows the server's error or message. When ack
 * is 1 it closes the screen and sets isRegistered on AppState.
 */
package bulkorder;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderFinalize;
import db.ApiClient;

import org.json.JSONObject;

public final class BulkOrderFinalizeResponse implements ApiClient.ApiCallback {
    public final BulkOrderFinalize activity;

    public BulkOrderFinalizeResponse(BulkOrderFinalize activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject response = new JSONObject(str);
            // Error is checked before msg, so only one toast appears.
            if (response.has("error")) {
                ToastHelper.showToast(activity, 1, response.getString("error"));
            } else if (response.has("msg")) {
                ToastHelper.showToast(activity, 1, response.getString("msg"));
            }
            // A missing ack throws and is logged, and the screen stays open.
            if (response.getString("ack").equalsIgnoreCase("1")) {
                activity.finish();
                AppState.getInstance().isRegistered = true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {}
}
