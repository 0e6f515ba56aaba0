/*
 * Turns the server's product-count reply into the catalogue message. The constructor keeps the
 * screen, the message type and the catalogue so that onSuccess can pass them on, with the count,
 * to MyCatalogueActivity.sendMessage. Network failures and replies that cannot be read both end in
 * the generic server error toast.
 */
package feature.catalogue.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

/**
 * Reply of My_Catalogue/get_product_count: with ack "1" the catalogue is sent as a message of the
 * given type with the count read; otherwise the server's "err" text is shown.
 */
public final class ProductCountListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;
    public final String type;
    public final CatalogueItem catalogue;

    public ProductCountListener(MyCatalogueActivity activity, String type, CatalogueItem catalogue) {
        this.activity = activity;
        this.type = type;
        this.catalogue = catalogue;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            // getString throws when a key is missing, so the catch below also handles a reply
            // without ack, without product_count when ack is "1", or without err otherwise.
            if (obj.getString("ack").equals("1")) {
                MyCatalogueActivity.sendMessage(activity, obj.getString("product_count"), type, catalogue);
            } else {
                ToastHelper.showToast(activity, 0, obj.getString("err"));
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, 0, activity.getString(R.string.server_err));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 0, activity.getString(R.string.server_err));
    }
}
