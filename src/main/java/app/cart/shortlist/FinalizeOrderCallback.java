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

/** Reply of Finalize (V3): on ack "1" the local cart is cleared and a message leads back to MainActivity. */
public final class FinalizeOrderCallback implements ApiClient.ApiCallback {
    public final CartShortlistFragment fragment;

    public FinalizeOrderCallback(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            JSONObject json = new JSONObject(result);
            if (json.has("ack")) {
                if (json.getString("ack").equals("1")) {
                    AppDataManager.clearCart();
                    String message = fragment.getString(2131953071);
                    if (json.has("msg")) {
                        message = json.getString("msg");
                    }
                    if (json.has("title")) {
                        message = json.getString("title");
                        if (json.has("subtitle")) {
                            message = message + ". " + json.getString("subtitle");
                        }
                    }
                    JfAlertDialog dialog = JfAlertDialog.create(fragment.getActivity());
                    dialog.setTitle(fragment.getString(2131952945), true);
                    dialog.setMessage(message, true);
                    dialog.setPositiveText(fragment.getString(2131951651));
                    dialog.cancelable = Boolean.FALSE;
                    dialog.dismissListener = () -> com.evravan.jewelflowpro.feature_home.MainActivity.startClearTop(fragment.getActivity());
                    dialog.show();
                }
            } else if (json.has("error")) {
                ToastHelper.showToast(fragment.getActivity(), 1, json.getString("error"));
            } else {
                ToastHelper.showToast(fragment.getActivity(), 1, fragment.getString(2131952868));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
