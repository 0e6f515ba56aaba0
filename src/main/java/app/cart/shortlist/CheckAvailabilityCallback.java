/*
 * Decides what follows an availability check of the cart. On ack "1" it either finalises at once,
 * opens the finalise screen or opens the review screen. The choice depends on whether any
 * design_master items are held locally and on two settings. Any other ack that carries an "error"
 * opens a non-cancelable dialog whose buttons call updateInventoryCart with "1" or "0", depending
 * on a third setting.
 */
package app.cart.shortlist;

import android.content.Intent;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;

/** Reply of Finalize/check_only_availability (V3): goes on to finalise or review, or offers to update the inventory items. */
public final class CheckAvailabilityCallback extends ShortlistReplyCallback {
    public final CartShortlistFragment fragment;

    public CheckAvailabilityCallback(CartShortlistFragment fragment) {
        super(fragment);
        this.fragment = fragment;
    }

    @Override
    protected void onReply(JSONObject json) throws JSONException {
        // getString throws JSONException when "ack" is missing, and onReply passes it on through
        // its throws clause.
        if (json.getString("ack").equals("1")) {
            // Example: with two design_master items and show_finalise_fields "No", finalizeOrder
            // runs directly; any other value of that setting opens the finalise screen instead.
            if (AppDataManager.getItemsByType("design_master").size() > 0) {
                if (AppState.getInstance().settingsMap.get("show_finalise_fields").equalsIgnoreCase("No")) {
                    fragment.finalizeOrder();
                } else {
                    fragment.startActivity(new Intent(fragment.getActivity(), com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class));
                }
            } else if (AppState.getInstance().settingsMap.get("force_show_review_and_finalise").equalsIgnoreCase("yes")) {
                fragment.startActivity(new Intent(fragment.getActivity(), com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity.class));
            } else {
                fragment.startActivity(new Intent(fragment.getActivity(), com.evravan.jewelflowpro.feature_order.ReviewOrderActivity.class));
            }
        } else if (json.has("error")) {
            // Calling equals on the literal makes a missing setting count as no conversion instead
            // of throwing; this match is case-sensitive, unlike the checks above.
            final boolean convert = "Yes".equals(AppState.getInstance().settingsMap.get("allow_to_convert_inventory_to_design_when_placing_order"));
            JfAlertDialog dialog = JfAlertDialog.create(fragment.getActivity());
            dialog.setTitle("", false);
            dialog.setMessage(json.getString("error"), true);
            dialog.setPositiveText(fragment.getString(convert ? 2131953069 : 2131952578));
            // Without conversion the negative button gets empty text and a false flag, and the
            // positive button then sends "0", the same as the negative one.
            dialog.setNegativeText(convert ? fragment.getString(2131952553) : "", convert);
            dialog.cancelable = Boolean.FALSE;
            dialog.iconType = 3;
            dialog.buttonListener = new JfAlertDialog.ButtonListener() {
                public void onNegative() {
                    // The negative choice sends "0" whatever the setting says.
                    fragment.updateInventoryCart("0");
                }

                public void onPositive() {
                    fragment.updateInventoryCart(convert ? "1" : "0");
                }
            };
            dialog.show();
        }
    }
}
