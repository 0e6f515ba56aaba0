package app.cart.shortlist;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import db.ApiClient;
import menu.CartBadgeController;
import util.DateParser;

/** Reply of Cart/Convert_inventory_to_design (V3): on ack "1" the message is shown and the list reloaded. */
public final class ConvertInventoryCallback implements ApiClient.ApiCallback {
    public final CartShortlistFragment fragment;

    public ConvertInventoryCallback(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.optString("ack").equals("1")) {
                ToastHelper.showToast(fragment.getActivity(), 1, json.optString("msg"));
                AppDataManager.updateFromResponse(json);
                fragment.refresh();
            } else if (json.has("error")) {
                ToastHelper.showToast(fragment.getActivity(), 0, json.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
