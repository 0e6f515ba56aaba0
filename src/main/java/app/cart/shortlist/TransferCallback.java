package app.cart.shortlist;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.cart.models.CartItem;
import app.catalogue.AppDataManager;
import app.dialogs2.ToastHelper;
import db.ApiClient;
import util.DateParser;

/** Reply of Cart/TransferProduct from the detail pane: the moved row leaves the list. */
public final class TransferCallback implements ApiClient.ApiCallback {
    public final ShortlistCartListener listener;
    public final CartItem item;
    public final int position;

    public TransferCallback(ShortlistCartListener listener, CartItem item, int position) {
        this.listener = listener;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("cart_total")) {
                DateParser.updateCartTotal(json.getJSONObject("cart_total"));
            }
            if (json.optString("ack").equals("1")) {
                ToastHelper.showToast(listener.fragment.getActivity(), 1, json.optString("msg"));
                AppDataManager.updateFromResponse(json);
                listener.fragment.removeItem(item);
            } else if (json.has("error")) {
                ToastHelper.showToast(listener.fragment.getActivity(), 1, json.getString("error"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
