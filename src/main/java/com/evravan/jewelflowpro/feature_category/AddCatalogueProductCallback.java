package com.evravan.jewelflowpro.feature_category;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONObject;

/**
 * Reply of My_Catalogue/add_catalogue_product sent from CatSelectionActivity: with ack "1" the
 * message in "data" is shown, the selection is cleared and the screen closes; otherwise "data"
 * is shown and the selection kept.
 */
public final class AddCatalogueProductCallback implements ApiClient.ApiCallback {
    public final CatSelectionActivity activity;

    public AddCatalogueProductCallback(CatSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            ToastHelper.showToast(activity, 0, obj.optString("data"));
            if (obj.getString("ack").equals("1")) {
                AppState.getInstance().searchHistory.clear();
                activity.finish();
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
