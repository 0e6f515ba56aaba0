/*
 * Completes order finalisation. On ack "1" the local cart is cleared and a non-cancelable dialog
 * shows a message, and dismissing it calls MainActivity.startClearTop. An ack other than "1" does
 * nothing, and a reply without "ack" goes to showError.
 */
package app.cart.shortlist;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.dialogs2.JfAlertDialog;

/** Reply of Finalize (V3): on ack "1" the local cart is cleared and a message leads back to MainActivity. */
public final class FinalizeOrderCallback extends ShortlistReplyCallback {
    public final CartShortlistFragment fragment;

    public FinalizeOrderCallback(CartShortlistFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected void onReply(JSONObject json) throws JSONException {
        if (json.has("ack")) {
            if (json.getString("ack").equals("1")) {
                AppDataManager.clearCart();
                // Each later source present overrides the earlier one: the default string, then
                // "msg", then "title" with an optional subtitle. Example:
                // {"msg":"Done","title":"Order placed","subtitle":"No 12"} shows "Order placed. No
                // 12". A subtitle without a title is ignored.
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
                // Navigation is tied to dismissal rather than to the button, so the user returns
                // to the main screen only after leaving the dialog.
                dialog.dismissListener = () -> com.evravan.jewelflowpro.feature_home.MainActivity.startClearTop(fragment.getActivity());
                dialog.show();
            }
        } else {
            showError(json);
        }
    }
}
