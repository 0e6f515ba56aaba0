/*
 * Reacts to the server reply for a cart request made from a CartShortlistFragment. On ack "1" it
 * empties the local cart through AppDataManager, then shows a JfAlertDialog whose dismissal
 * restarts MainActivity through startClearTop. Replies without ack show either the server's error
 * text or a fallback resource string as a toast, and unparseable JSON falls back to that same
 * string. An ack other than "1" produces nothing. onStart and onError are empty, so network
 * failures give no feedback from this listener.
 */
package app.cart5;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import db.ApiClient;

/**
 * Handles the server response of a cart request.
 *
 * Clears local cart data, shows a confirmation dialog with server message,
 * and navigates back to the main activity on dismiss.
 */
public final class CartClearResponseListener implements ApiClient.ApiCallback {

    /**
     * Supplies both the activity used for dialogs and toasts and the string resources; it is read
     * only inside the callbacks.
     */
    public final CartShortlistFragment fragment;

    public CartClearResponseListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() { }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);

            // If ack is present but is not "1", the reply falls through silently: no dialog and no
            // toast.
            if (json.has("ack")) {
                if (json.getString("ack").equals("1")) {
                    // The local cart is cleared before the dialog is built, so it is already empty
                    // however the dialog ends.
                    AppDataManager.clearCart();

                    String message = fragment.getString(2131953071);

                    // Later keys override earlier ones: title, with an optional subtitle, wins
                    // over msg, which wins over the default string. For example
                    // {"msg":"Saved","title":"Done","subtitle":"Ref 7"} yields "Done. Ref 7".
                    if (json.has("msg")) {
                        message = json.getString("msg");
                    }
                    if (json.has("title")) {
                        message = json.getString("title");
                        if (json.has("subtitle")) {
                            message = message + ". " + json.getString("subtitle");
                        }
                    }

                    String title = fragment.getString(2131952945);

                    JfAlertDialog dialog = JfAlertDialog.create(fragment.getActivity());
                    dialog.setTitle(title, true);
                    dialog.setMessage(message, true);
                    dialog.setPositiveText(fragment.getString(2131951651));
                    dialog.cancelable = Boolean.FALSE;
                    dialog.dismissListener = new JfAlertDialog.DismissListener() {
                        public void onDismiss() {
                            AppState.getInstance().getClass();
                            // The activity is looked up from the fragment at dismiss time, not
                            // when the dialog was created.
                            MainActivity.startClearTop(fragment.getActivity());
                        }
                    };
                    dialog.show();
                }
            } else if (json.has("error")) {
                String error = json.getString("error");
                ToastHelper.showToast(fragment.getActivity(), 1, error);
            } else {
                ToastHelper.showToast(fragment.getActivity(),
                        1,
                        fragment.getString(2131952868));
            }
        } catch (JSONException ex) {
            // A malformed body lands here and shows the same fallback toast as a reply that has
            // neither ack nor error.
            ex.printStackTrace();
            ToastHelper.showToast(fragment.getActivity(),
                    1,
                    fragment.getString(2131952868));
        }
    }

    @Override
    public void onError(VolleyError error) { }
}
