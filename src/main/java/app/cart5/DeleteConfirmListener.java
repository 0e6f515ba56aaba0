/*
 * Runs the delete confirmed in the cart's dialog. The positive button sends Cart/DeleteFromCart
 * for the one item this listener was built with. The callback then removes that row from the
 * fragment's list at the stored position. Cancelling does nothing.
 */
package app.cart5;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CartEntry;
import com.evravan.jewelflowpro.common.models.CartGroup2;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;
import db.ApiClient;
import util.DateParser;

public final class DeleteConfirmListener implements JfAlertDialog.ButtonListener {
    public final CartShortlistFragment fragment;
    public final CartEntry item;
    /**
     * Adapter position of the row when the dialog was opened; it is passed unchanged to
     * removeItemFromCart.
     */
    public final int position;

    public DeleteConfirmListener(CartShortlistFragment fragment, CartEntry item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    /**
     * Builds the request from the fragment's table, the item id, the user id taken from AppState's
     * orderNote, the company code and the group type, then sends it with the callback below.
     */
    @Override
    public void onPositive() {

        String id = item.item.id;

            ApiClient.ApiCallback callback = new ApiClient.ApiCallback() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(String result) {
                    try {
                        JSONObject response = new JSONObject(result);
                        boolean containsTotal = response.has("cart_total");
                        try {
                            if (containsTotal) {
                                DateParser.updateCartTotal(response.getJSONObject("cart_total"));
                                CartShortlistFragment.updateBadges(fragment);
                            }
                            // On an ack of "1", app data is told about the removal first, with
                            // whichMaster and masterId; then the toast shows and the row is
                            // removed. temp_cart counts as the cart and any other table counts as
                            // the shortlist.
                            if (response.has("ack") && response.getString("ack").equalsIgnoreCase("1")) {
                                CartGroup2.CartItem cartItem = item.item;
                                String productId = cartItem.whichMaster;
                                String mfgCode = cartItem.masterId;
                                if (fragment.cartTableName.equalsIgnoreCase("temp_cart")) {
                                    AppDataManager.onRemovedFromCart(productId, mfgCode);
                                } else {
                                    AppDataManager.onRemovedFromShortlist(productId, mfgCode);
                                }
                                ToastHelper.showToast(fragment.getActivity(), 1, response.getString("msg"));
                                CartShortlistFragment.removeItemFromCart(fragment, position, item, response);
                                return;
                            }
                            // Without that ack the error text is shown. A missing error field
                            // throws, and the inner catch only logs it.
                            ToastHelper.showToast(fragment.getActivity(), 1, response.getString("error"));
                        } catch (JSONException ex) {
                            ex.printStackTrace();
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }

                }

                @Override
                public void onError(VolleyError error) {

                }
            };

            String url = fragment.apiEndpoints.baseUrl + fragment.apiEndpoints.apiPath + "Cart/DeleteFromCart";
            HashMap<String, String> params = new HashMap<>();
            params.put("table", fragment.cartTableName);
            params.put("id", id);
            params.put("user_id", AppState.getInstance().orderNote);
            params.put("company_code", CompanyConfig.getCompanyCode());
            String group = AppState.getInstance().settingsMap.get("cart_group_based_on");
            // The chosen group-by shortCode replaces the cart_group_based_on setting only when
            // selectedGroupBy indexes into groupByOptions.
            if (fragment.selectedGroupBy >= 0 && fragment.groupByOptions != null && fragment.groupByOptions.size() > fragment.selectedGroupBy) {
                group = fragment.groupByOptions.get(fragment.selectedGroupBy).shortCode;
            }
            params.put("type", group);
            ApiClient.sendRequest(fragment.getActivity(), url, params, true, "Cart", "DeleteFromCart", callback);
        }

    /**
     * Cancel sends no request, so the item stays in the list.
     */
    @Override
    public void onNegative() {

    }
}
