/*
 * Deletes one detail-pane row on the server once the user confirms. The request carries the row
 * id, the pane's table and type, the current user and the company code. When CartTotalAckCallback
 * reports ack "1", the local cart or shortlist data is told that the product left. The pane then
 * drops the row and refreshes its group totals.
 */
package app.cart.shortlist;

import org.json.JSONObject;

import java.util.HashMap;

import app.cart.models.CartItem;
import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.lifecycle.CompanyConfig;
import db.ApiClient;

/** "Remove" in the detail pane's confirm dialog: Cart/DeleteFromCart, then the row leaves the list. */
public final class RemoveConfirmListener implements JfAlertDialog.ButtonListener {
    public final ShortlistDetailFragment fragment;
    public final CartItem item;
    public final int position;

    public RemoveConfirmListener(ShortlistDetailFragment fragment, CartItem item, int position) {
        this.fragment = fragment;
        this.item = item;
        this.position = position;
    }

    @Override
    public void onPositive() {
        HashMap<String, String> params = new HashMap<>();
        params.put("id", item.id);
        params.put("table", fragment.table);
        // user_id comes from AppState.orderNote, as in the pane's other requests.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("type", fragment.type);
        ApiClient.sendRequest(fragment.getActivity(), fragment.config.baseUrl + fragment.config.apiPath + "Cart/DeleteFromCart",
                params, true, "Cart", "DeleteFromCart", new CartTotalAckCallback(fragment) {
                    @Override
                    protected void onAck(JSONObject json) {
                        // The table decides which local store is updated: temp_cart, in any letter
                        // case, means the cart, and any other value means the shortlist. Both
                        // stores key the product by its stock type and SKU, as parseItem set them.
                        if (fragment.table.equalsIgnoreCase("temp_cart")) {
                            AppDataManager.onRemovedFromCart(item.stockType, item.productSku);
                        } else {
                            AppDataManager.onRemovedFromShortlist(item.stockType, item.productSku);
                        }
                        // removeItem updates the list in place without fetching it again, then
                        // refreshes the parent's group totals.
                        fragment.removeItem(item);
                    }
                });
    }

    @Override
    public void onNegative() {
    }
}
