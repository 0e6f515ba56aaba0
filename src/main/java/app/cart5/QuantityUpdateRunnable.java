/*
 * Sends one debounced quantity change to the server when the fragment's main-thread handler runs
 * it. The request goes through CartShortlistFragment.updateCartParams with the item id, the field
 * name "quantity", and the operator from the CartLine2's discount field converted to text. On an
 * ack of "1" the row is updated in place from the response's cart_data array using the pending
 * quantity. A refusal shows the error text, and a network failure shows a string resource.
 */
package app.cart5;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CartLine2;

import org.json.JSONException;
import org.json.JSONObject;

import app.dialogs2.ToastHelper;
import db.ApiClient;
import util.DateParser;

public final class QuantityUpdateRunnable implements Runnable {
    public final CartShortlistFragment fragment;
    public final CartLine2 request;

    public QuantityUpdateRunnable(CartShortlistFragment fragment, CartLine2 request) {
        this.fragment = fragment;
        this.request = request;
    }

    @Override
    public void run() {
        CartLine2 pending = request;
        String productId = pending.product.item.id;
        // Example: an operator value of 1 is sent as the text "1".
        String qtyOperator = String.valueOf(pending.discount);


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
                                if (response.has("ack") && response.getString("ack").equalsIgnoreCase("1")) {
                                    ToastHelper.showToast(fragment.getActivity(), 1, response.getString("msg"));
                                    // cart_data must be an array. If it is missing, getJSONArray
                                    // throws after the success toast has already shown, and the
                                    // inner catch only logs it.
                                    fragment.refreshCartItem(pending.quantity, pending.product, response.getJSONArray("cart_data"));
                                    return;
                                }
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
                        ToastHelper.showToast(fragment.getActivity(), 1, fragment.getString(2131952868));
                    }
                };

                CartShortlistFragment.updateCartParams(fragment, productId, "quantity", qtyOperator, callback);
            }

}
