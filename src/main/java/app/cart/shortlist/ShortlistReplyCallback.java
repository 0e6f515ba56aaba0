package app.cart.shortlist;

import androidx.fragment.app.Fragment;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

/** A JSON reply of a V3 cart list call, handed to onReply; a reply that is no JSON is printed, a failed call shows nothing. */
public abstract class ShortlistReplyCallback implements ApiClient.ApiCallback {
    private final Fragment owner;

    protected ShortlistReplyCallback(Fragment owner) {
        this.owner = owner;
    }

    protected abstract void onReply(JSONObject json) throws JSONException;

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String result) {
        try {
            onReply(new JSONObject(result));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
    }

    /** A reply without ack: the server's error, else the generic failure message. */
    protected final void showError(JSONObject json) throws JSONException {
        if (json.has("error")) {
            ToastHelper.showToast(owner.getActivity(), 1, json.getString("error"));
        } else {
            ToastHelper.showToast(owner.getActivity(), 1, owner.getString(2131952868));
        }
    }
}
