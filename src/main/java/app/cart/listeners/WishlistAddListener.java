/*
 * Handles the wishlist button on a CartFragment along one of four paths. When the shortlist and
 * named-wishlist settings are both Yes, it either asks the server to remove a product already
 * saved or marks the product selected. Otherwise, more than one selected variant in the current
 * pager binding opens the size picker, and a cartCount of "0" opens login. In the remaining case
 * it builds temp_wishlist item JSON and sends it, after a network check, a duplicate prompt and
 * the session-based cart setting.
 */
package app.cart.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;

import app.util.StringConcat;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.LoginActivity;
import com.evravan.jewelflowpro.feature_ss.CartSessionListActivity;
import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import db.ApiClient;
import app.dialogs2.JfAlertDialog;
import app.matrix.DesignItem;
import network.NetworkChecker;
import kotlin.text.StringsKt;
import app.account.callbacks.TaskRunnable;

import java.util.HashMap;

import org.json.JSONArray;

public final class WishlistAddListener implements View.OnClickListener {

    public final CartFragment owner;

    public WishlistAddListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CartFragment p = owner;
        // is_portal_wishlist is true only when enable_shortlist and show_named_wishlist_app are
        // both Yes, ignoring case. StringsKt.equals accepts a null setting and treats it as
        // unequal, so a missing key leaves the flag false.
        boolean is_portal_wishlist = false;
        if (StringsKt.equals(AppState.getInstance().settingsMap.get("enable_shortlist"),
                "Yes", true)) {
            is_portal_wishlist = StringsKt.equals(AppState.getInstance().settingsMap.get("show_named_wishlist_app"),
                    "Yes", true);
        }

        if (is_portal_wishlist) {
            // The duplicate lookup here is keyed by masterCode and the product id. A hit sends a
            // removal request instead of adding.
            if (AppDataManager.isDuplicateEntry(p.masterCode, p.designItem.productId)) {
                final DesignItem product = p.designItem;
                // The URL is baseUrl, then apiPath, then "Named_wishlist/remove_from_wishlist".
                final String url = StringConcat.appendToString(
                        new StringBuilder().append(p.apiEndpoints.baseUrl), p.apiEndpoints.apiPath,
                        "Named_wishlist/remove_from_wishlist");
                HashMap<String, String> params = new HashMap<>();
                // user_id takes the value of AppState.orderNote, the same value the item builders
                // receive.
                params.put("user_id", AppState.getInstance().orderNote);
                params.put("product_id", product.productId);
                params.put("which_master", p.masterCode);
                // RemoveWishlistListener gets the product reference captured before the request,
                // so it works on that object even if designItem is reassigned in the meantime.
                ApiClient.sendRequest(p.getActivity(), url, params, true, "Fullscreen", "CartCount", new RemoveWishlistListener(p, product));
            } else {
                // A product not yet saved goes to setProductSelected with false, where the
                // long-press listener passes true.
                CartFragment.setProductSelected(p, p.designItem, false);
            }
        } else if (((FragmentBinding) p.pagerAdapter
                .items
                .get(p.viewPager.getCurrentItem()))
                .selectedVariants != null &&
                ((FragmentBinding) p.pagerAdapter
                        .items
                        .get(p.viewPager.getCurrentItem()))
                        .selectedVariants
                        .size() > 1) {
            // The current binding is found by indexing pagerAdapter.items with
            // viewPager.getCurrentItem(). Duplicates are not removed before counting, so ["6","6"]
            // also opens the picker. This test runs before the login check.
            CartFragment.showSizePicker(p);
        } else if (AppState.getInstance().cartCount.equals("0")) {
            // Only the exact string "0" sends the user to LoginActivity, and the add is skipped.
            p.startActivity(new Intent(p.activity, LoginActivity.class));
        } else {
            // tempTable is stored on the fragment, so it stays temp_wishlist for any later code
            // that reads it.
            p.tempTable = "temp_wishlist";

            JSONArray cart = new JSONArray();
            // With sub-products, only fragments whose checkedList entry is true are added.
            // checkedList must have an entry for each index of itemFragments.
            if (p.designItem.subproductCount > 0) {
                Log.i("CheckBOX", "fragementList.selectedSize(): " + p.itemFragments.size() + "subProductCheckedList: " + p.checkedList.size());
                if (p.checkedList != null &&
                        p.checkedList.size() > 0) {
                    for (int j = 0; j < p.itemFragments.size(); j++) {

                        FragmentBinding feature1Fragment = (FragmentBinding) p.itemFragments.get(j);
                        if (p.checkedList != null &&
                                p.checkedList.get(j)) {

                            // Each entry pairs the fragment's own product id with the first
                            // fragment's id and takes quantity from its quantityView.
                            cart.put(p.buildItemJson(
                                    feature1Fragment,
                                    AppState.getInstance().orderNote,
                                    p.tempTable,
                                    feature1Fragment.productId,
                                    ((FragmentBinding) p.itemFragments.get(0)).productId,
                                    feature1Fragment.quantityView.getText().toString(),
                                    feature1Fragment.color,
                                    feature1Fragment.code,
                                    feature1Fragment.stone,
                                    feature1Fragment.stoneShape,
                                    feature1Fragment.stoneClarity,
                                    feature1Fragment.stoneCut,
                                    feature1Fragment.stonePolish,
                                    feature1Fragment.stoneSymmetry,
                                    feature1Fragment.stoneColor,
                                    feature1Fragment.stoneFluorescence,
                                    feature1Fragment.stoneCertificate,
                                    feature1Fragment.remarks,
                                    feature1Fragment.customText,
                                    feature1Fragment.stones));
                        }
                    }
                    // The array is built before the network check. When offline, it is dropped and
                    // nothing is sent.
                    NetworkChecker checker =
                            new NetworkChecker(p.activity);
                    checker.isOnline();
                    if (!checker.isOnline()) {
                        // When offline, a TaskRunnable built with the fragment and 7 is posted to
                        // the UI thread instead of sending.
                        p.activity.runOnUiThread(new TaskRunnable(p, 7));
                    } else {
                        // The duplicate prompt needs a non-null cartProductIds that contains
                        // designItem's productId, plus alert_duplicate_entry_cart set to "yes".
                        // That key must exist in settingsMap, or the chained call throws.
                        if (p.cartProductIds != null &&
                                p.cartProductIds.contains(p.designItem.productId) &&
                                AppState.getInstance().settingsMap
                                        .get("alert_duplicate_entry_cart")
                                        .equalsIgnoreCase("yes")) {
                            String title = p.getString(R.string.duplicate_entry);
                            String info = p.getItemPrefix() + p.getString(R.string.already_in_cart);
                            JfAlertDialog dialog = JfAlertDialog.create(p.getActivity());
                            dialog.setTitle(title, true);
                            dialog.setMessage(info, true);
                            dialog.setPositiveText(p.getString(R.string.dialog_button_continue));
                            dialog.showClose = Boolean.TRUE;
                            dialog.cancelable = Boolean.FALSE;
                            // Nothing is sent until the user continues. The whole built array then
                            // goes to MultiSelectCartConfirmListener.
                            dialog.buttonListener = new MultiSelectCartConfirmListener(p, cart);
                            dialog.show();
                        } else if (AppState.getInstance().settingsMap
                                .get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
                            // With session-based cart operation on, a discountAmount of exactly
                            // "0" opens CartSessionListActivity without sending. The intent
                            // carries no extras, so the built items are not passed along. Any
                            // other value sends directly.
                            if (AppState.getInstance().discountAmount.equals("0")) {
                                Intent i = new Intent(p.getContext(), CartSessionListActivity.class);
                                p.getContext().startActivity(i);
                            } else {
                                p.sendCart(cart.toString());
                            }
                        } else {
                            // When neither the duplicate prompt nor the session setting applies,
                            // the serialized array is sent straight through sendCart.
                            p.sendCart(cart.toString());
                        }
                    }
                } else {
                    // checkboxContainer must have at least one child. The error is shown on its
                    // first checkbox.
                    CheckBox minimumCheckbox = (CheckBox) p.checkboxContainer.getChildAt(0);
                    minimumCheckbox.setError(p.getString(R.string.minimum_checkbox));
                }
            } else {
                // Without sub-products, only the first fragment is used, unlike
                // UpdateSelectedItemsListener, which searches for a visible one. Its product id
                // fills both id arguments.
                FragmentBinding feature1Fragment = (FragmentBinding) p.itemFragments.get(0);
                cart.put(p.buildItemJson(
                        feature1Fragment,
                        AppState.getInstance().orderNote,
                        p.tempTable,
                        feature1Fragment.productId,
                        ((FragmentBinding) p.itemFragments.get(0)).productId,
                        feature1Fragment.quantityView.getText().toString(),
                        feature1Fragment.color,
                        feature1Fragment.code,
                        feature1Fragment.stone,
                        feature1Fragment.stoneShape,
                        feature1Fragment.stoneClarity,
                        feature1Fragment.stoneCut,
                        feature1Fragment.stonePolish,
                        feature1Fragment.stoneSymmetry,
                        feature1Fragment.stoneColor,
                        feature1Fragment.stoneFluorescence,
                        feature1Fragment.stoneCertificate,
                        feature1Fragment.remarks,
                        feature1Fragment.customText,
                        feature1Fragment.stones));
                // From here on, the offline handling and the duplicate and session choices match
                // the sub-product branch, acting on a single-item array.
                NetworkChecker checker =
                        new NetworkChecker(p.activity);
                checker.isOnline();
                if (!checker.isOnline()) {
                    p.activity.runOnUiThread(new TaskRunnable(p, 7));
                } else {
                    if (p.cartProductIds != null &&
                            p.cartProductIds.contains(p.designItem.productId) &&
                            AppState.getInstance().settingsMap
                                    .get("alert_duplicate_entry_cart")
                                    .equalsIgnoreCase("yes")) {
                        String title = p.getString(R.string.duplicate_entry);
                        String info = p.getItemPrefix() + p.getString(R.string.already_in_cart);
                        JfAlertDialog dialog = JfAlertDialog.create(p.getActivity());
                        dialog.setTitle(title, true);
                        dialog.setMessage(info, true);
                        dialog.setPositiveText(p.getString(R.string.dialog_button_continue));
                        dialog.showClose = Boolean.TRUE;
                        dialog.cancelable = Boolean.FALSE;
                        // Same duplicate prompt as the matrix branch. Continuing hands the
                        // single-item array to MultiSelectCartConfirmListener.
                        dialog.buttonListener = new MultiSelectCartConfirmListener(p, cart);
                        dialog.show();
                    } else if (AppState.getInstance().settingsMap
                            .get("cart_operation_based_on_session").equalsIgnoreCase("Yes")) {
                        // discountAmount must not be null. Only the exact string "0" opens the
                        // session list, and any other value sends directly.
                        if (AppState.getInstance().discountAmount.equals("0")) {
                            Intent i = new Intent(p.getContext(), CartSessionListActivity.class);
                            p.getContext().startActivity(i);
                        } else {
                            p.sendCart(cart.toString());
                        }
                    } else {
                        p.sendCart(cart.toString());
                    }
                }
            }
        }
    }
}
