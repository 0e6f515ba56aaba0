package app.cart.shortlist;

import androidx.fragment.app.Fragment;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.dialogs2.ToastHelper;
import util.DateParser;

/** Reply of a detail-pane cart call: a cart_total updates the counts; on ack "1" onAck runs, else the server's error is shown. */
public abstract class CartTotalAckCallback extends ShortlistReplyCallback {
    private final Fragment owner;

    protected CartTotalAckCallback(Fragment owner) {
        super(owner);
        this.owner = owner;
    }

    protected abstract void onAck(JSONObject json);

    @Override
    protected final void onReply(JSONObject json) throws JSONException {
        if (json.has("cart_total")) {
            DateParser.updateCartTotal(json.getJSONObject("cart_total"));
        }
        if (json.optString("ack").equals("1")) {
            onAck(json);
        } else if (json.has("error")) {
            ToastHelper.showToast(owner.getActivity(), 1, json.getString("error"));
        }
    }

    /** The reply's message is shown and the app data updated from it. */
    protected final void showMessage(JSONObject json) {
        ToastHelper.showToast(owner.getActivity(), 1, json.optString("msg"));
        AppDataManager.updateFromResponse(json);
    }
}
