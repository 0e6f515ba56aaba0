/*
 * Decides where order placement goes after the server's pre-check reply. On ack "1" it picks one
 * of three paths: finalizing in place, FinalizeOrderActivity or ReviewOrderActivity. The choice
 * depends on whether local design_master items exist and on two settings. On any other ack that
 * carries an error, it shows a dialog whose buttons call CartShortlistFragment.updateInventoryCart
 * with "0" or "1". A missing ack raises JSONException, which is only printed. A failed ack without
 * an error shows nothing.
 */
package app.cart5;

import android.content.Intent;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_order.ReviewOrderActivity;

import java.util.Objects;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import db.ApiClient;

/**
 * Handles the server response before an order is finalized.
 */
public final class FinalizeOrderResponseListener implements ApiClient.ApiCallback {

    public final CartShortlistFragment fragment;

    public FinalizeOrderResponseListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onStart() { }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject json = new JSONObject(response);
            boolean success = json.getString("ack").equals("1");

            if (success) {
                // With at least one design_master item, a show_finalise_fields value of "No" (any
                // case) finalizes directly; any other value opens FinalizeOrderActivity.
                if (AppDataManager.getItemsByType("design_master").size() > 0) {
                    if (AppState.getInstance().settingsMap
                            .get("show_finalise_fields").equalsIgnoreCase("No")) {
                        CartShortlistFragment.finalizeOrder(fragment);
                    } else {
                        fragment.startActivity(
                                new Intent(fragment.getActivity(), FinalizeOrderActivity.class));
                    }
                } else {
                    // Without design_master items, force_show_review_and_finalise set to "yes"
                    // (any case) skips review and opens FinalizeOrderActivity; otherwise
                    // ReviewOrderActivity opens.
                    boolean forceReview = AppState.getInstance()
                            .settingsMap.get("force_show_review_and_finalise")
                            .equalsIgnoreCase("yes");
                    if (forceReview) {
                        fragment.startActivity(
                                new Intent(fragment.getActivity(), FinalizeOrderActivity.class));
                    } else {
                        fragment.startActivity(
                                new Intent(fragment.getActivity(), ReviewOrderActivity.class));
                    }
                }
            } else {
                if (json.has("error")) {
                    String positiveText;
                    String negativeText;
                    boolean showNegative;

                    // This check is exact and case-sensitive, while onPositive below ignores case.
                    // For example, a setting of "yes" shows only the single-button variant here,
                    // yet its positive click still sends "1".
                    if (Objects.equals(
                            AppState.getInstance()
                                    .settingsMap.get("allow_to_convert_inventory_to_design_when_placing_order"),
                            "Yes")) {
                        positiveText = fragment.getString(2131953069);
                        negativeText = fragment.getString(2131952553);
                        showNegative = true;
                    } else {
                        positiveText = fragment.getString(2131952578);
                        // With conversion off, an empty negative label is passed and showNegative
                        // is false.
                        negativeText = "";
                        showNegative = false;
                    }

                    JfAlertDialog dialog = JfAlertDialog.create(fragment.getActivity());
                    dialog.setTitle("", false);
                    dialog.setMessage(json.getString("error"), true);
                    dialog.setPositiveText(positiveText);
                    dialog.setNegativeText(negativeText, showNegative);
                    dialog.cancelable = Boolean.FALSE;
                    dialog.iconType = 3;
                    dialog.buttonListener = new JfAlertDialog.ButtonListener() {
                        public void onNegative() {
                            // Declining always sends "0".
                            CartShortlistFragment.updateInventoryCart(fragment, "0");
                        }

                        public void onPositive() {
                            boolean convertEnabled = AppState.getInstance()
                                    .settingsMap.get("allow_to_convert_inventory_to_design_when_placing_order")
                                    .equalsIgnoreCase("Yes");
                            // The setting is read again at click time rather than taken from when
                            // the dialog was built.
                            if (convertEnabled) {
                                CartShortlistFragment.updateInventoryCart(fragment, "1");
                            } else {
                                CartShortlistFragment.updateInventoryCart(fragment, "0");
                            }
                        }
                    };
                    dialog.show();
                }
            }
        } catch (JSONException ex) {
            // JSON errors, including a missing ack or a missing error string, are only printed; no
            // message reaches the user.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) { }
}
