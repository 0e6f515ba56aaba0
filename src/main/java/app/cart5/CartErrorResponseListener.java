package app.cart5;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * Handles a generic error response from a cart-related API call.
 *
 * Displays the error message as a toast if the server responds with ack "1".
 */
public final class CartErrorResponseListener implements ApiClient.ApiCallback {

    public final CartShortlistFragment fragment;

    public CartErrorResponseListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() { }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // A toast appears only when ack is "1", and then "error" must exist or JSONException
            // is caught and printed. Other ack values stay silent.
            if (json.getString("ack").equals("1")) {
                String error = json.getString("error");
                ToastHelper.showToast(fragment.getActivity(), 1, error);
            }
        } catch (JSONException ex) {
            ex.printStackTrace();
        }
    }

    /**
     * Request errors produce no feedback.
     */
    @Override
    public void onError(VolleyError error) { }
}
