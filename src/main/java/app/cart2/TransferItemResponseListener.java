/*
 * Handles the server reply to a cart transfer. The product at the request's position is captured
 * when the listener is built. When ack is "1", a success toast is shown, the product is moved in
 * the local store chosen by its source table and removed from the adapter if still present, and
 * totals come from the reply's cart_total or from a new count request. A reply without ack shows
 * its error text or a generic message.
 */
package app.cart2;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import com.evravan.jewelflowpro.common.models.CartProduct;

import com.android.volley.VolleyError;

import db.ApiClient;

import util.DateParser;

import org.json.JSONException;
import org.json.JSONObject;

public final class TransferItemResponseListener implements ApiClient.ApiCallback {
    public final CartViewAdapter adapter;
    public final int position;
    public final String table;
    private final CartProduct item;

    public TransferItemResponseListener(CartViewAdapter adapter, int position, String table) {
        this.adapter = adapter;
        this.position = position;
        this.table = table;
        // The position must index adapter.items when the request is sent; later reordering is
        // handled by the indexOf lookup in onSuccess.
        this.item = adapter.items.get(position);
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onSuccess(String response) {
        // Returns -1 when the captured product was removed meanwhile; otherwise it gives its
        // current row, which may differ from the original position.
        final int position = adapter.items.indexOf(this.item);

        try {
            JSONObject jsonObj = new JSONObject(response);

            if (jsonObj.has("ack")) {
                String message = jsonObj.getString("ack");
                // Any other ack value leaves the list and the stores untouched.
                if(message.equals("1")) {
                    String message1 = "Product transfer successfully";
                    ToastHelper.showToast(adapter.activity, 1, message1);

                    // Name and code come from the row captured when the request was made, because
                    // the index may shift while the request is in flight.
                    String prodName = item.name;
                    String prodCode = item.code;
                    // The source table decides which local store moves the item; only "temp_cart",
                    // ignoring case, selects the temporary one.
                    if (table.equalsIgnoreCase("temp_cart")) {
                        AppDataManager.moveTempItem(prodName, prodCode);
                    } else {
                        AppDataManager.moveItem(prodName, prodCode);
                    }

                    // Guards against removing a row that now holds a different product.
                    if (position >= 0) {
                        CartViewAdapter.removeItem(adapter, position);
                    }

                    if (jsonObj.has("cart_total")) {
                        JSONObject cartTotal = jsonObj.getJSONObject("cart_total");
                        // Must run before the listener below reads the count and weight from
                        // AppState.
                        DateParser.updateCartTotal(cartTotal);
                        if(jsonObj.has("total_nwt")) {
                            jsonObj.has("total_pcs");
                        }
                        jsonObj.getJSONObject("cart_total");
                        if (adapter.itemActionListener != null) {
                            adapter.itemActionListener.update(String.valueOf(AppState.getInstance().startTime), AppState.getInstance().lastError);

                        }
                    } else {
                        // With no cart_total in the reply, the count is requested again for the
                        // same user value.
                        adapter.fetchCartCount(AppState.getInstance().orderNote);
                    }
                }
            } else {
                if (jsonObj.has("error")) {
                    String error = jsonObj.getString("error");
                    ToastHelper.showToast(adapter.activity, 1, error);
                } else {
                    ToastHelper.showToast(adapter.activity, 1, "Server error, Please try after some time");
                }
            }
        } catch (final JSONException e) {
            // Malformed JSON is only logged here, and no toast is shown.
            e.printStackTrace();

        }
    }

    @Override
    public final void onError(VolleyError error) {

    }
}
