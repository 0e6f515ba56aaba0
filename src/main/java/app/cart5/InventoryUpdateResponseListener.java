package app.cart5;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.dialogs2.ToastHelper;

/**
 * Reply of Finalize/update_inventory_cart: on ack "1" the inventory items were updated in the cart, so the message is shown and the list reloaded; otherwise the
 * server's error is shown.
 */
public final class InventoryUpdateResponseListener implements db.ApiClient.ApiCallback {
    public final CartShortlistFragment fragment;

    public InventoryUpdateResponseListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject response = new JSONObject(result);
            if (response.optString("ack").equals("1")) {
                ToastHelper.showToast(fragment.getActivity(), 1, response.optString("msg"));
                AppDataManager.updateFromResponse(response);
                fragment.refresh();
            } else if (response.has("error")) {
                ToastHelper.showToast(fragment.getActivity(), 0, response.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
