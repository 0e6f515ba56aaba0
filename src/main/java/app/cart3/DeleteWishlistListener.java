/*
 * Handles the server's reply to a delete request made from a ShortlistFragment. onSuccess parses
 * the body as JSON. An "ack" of "1" shows a success toast, empties the fragment's items, refreshes
 * its adapter and disables its nav bar buttons. An "ack" of "0", a missing "ack" or malformed JSON
 * shows a toast and resets AppState startTime to 0.
 */
package app.cart3;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

public final class DeleteWishlistListener implements db.ApiClient.ApiCallback {
    /**
     * Fragment whose items, adapter and userId the reply updates; its activity hosts every toast.
     */
    public final ShortlistFragment fragment;

    public DeleteWishlistListener(ShortlistFragment shortlistFragment) {
        this.fragment = shortlistFragment;
    }

    @Override // db.ApiClient.ApiCallback
    public final void onError(VolleyError error) {
        // A network failure only resets startTime and shows no toast.
        AppState.getInstance().startTime = 0L;
    }

    @Override // db.ApiClient.ApiCallback
    public final void onStart() {
    }

    @Override // db.ApiClient.ApiCallback
    public final void onSuccess(String str) {
        boolean hasAck;
        try {
            JSONObject jSONObject = new JSONObject(str);
            hasAck = jSONObject.has("ack");
            ShortlistFragment shortlistFragment = this.fragment;
            // Without "ack", the server's own "error" text is shown if present, otherwise the
            // generic message.
            if (!hasAck) {
                if (jSONObject.has("error")) {
                    ToastHelper.showToast(shortlistFragment.getActivity(), 1, jSONObject.getString("error"));
                    AppState.getInstance().startTime = 0L;
                    return;
                }
                ToastHelper.showToast(shortlistFragment.getActivity(), 1, "Server error, Please try after some time");
                AppState.getInstance().startTime = 0L;
                return;
            }
            // The raw ack string is kept on the fragment, e.g. "1" after a successful delete.
            shortlistFragment.userId = jSONObject.getString("ack");
            if (shortlistFragment.userId.equals("1")) {
                ToastHelper.showToast(shortlistFragment.getActivity(), 1, "Product deleted successfully");
                // The whole list is emptied, not a single entry.
                shortlistFragment.items.clear();
                shortlistFragment.adapter.notifyDataSetChanged();
                // Only this success path touches endTime; the failure paths reset startTime
                // instead.
                AppState.getInstance().endTime = 0L; // the wishlist count: the cart keeps its rows
                AppDataManager.setWishlistSessionId(AppDataManager.getWishlistSessionId());
                ShortlistFragment.disableNavBarButtons(shortlistFragment);
            } else if (shortlistFragment.userId.equals("0")) {
                ToastHelper.showToast(shortlistFragment.getActivity(), 1, "Server error, Please try after some time");
                AppState.getInstance().startTime = 0L;
            }
        } catch (JSONException e) {
            // Malformed JSON is logged and treated as a server error.
            e.printStackTrace();
            ToastHelper.showToast(this.fragment.getActivity(), 1, "Server error, Please try after some time");
            AppState.getInstance().startTime = 0L;
        }
    }
}
