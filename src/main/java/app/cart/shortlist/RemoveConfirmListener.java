package app.cart.shortlist;

import com.android.volley.VolleyError;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.HashMap;

import app.cart.models.CartItem;
import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.dialogs2.ToastHelper;
import app.lifecycle.CompanyConfig;
import db.ApiClient;
import util.DateParser;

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
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("type", fragment.type);
        ApiClient.sendRequest(fragment.getActivity(), fragment.config.baseUrl + fragment.config.apiPath + "Cart/DeleteFromCart",
                params, true, "Cart", "DeleteFromCart", new ApiClient.ApiCallback() {
                    @Override
                    public void onStart() {
                    }

                    @Override
                    public void onSuccess(String result) {
                        try {
                            JSONObject json = new JSONObject(result);
                            if (json.has("cart_total")) {
                                DateParser.updateCartTotal(json.getJSONObject("cart_total"));
                            }
                            if (json.optString("ack").equals("1")) {
                                if (fragment.table.equalsIgnoreCase("temp_cart")) {
                                    AppDataManager.onRemovedFromCart(item.stockType, item.productSku);
                                } else {
                                    AppDataManager.onRemovedFromShortlist(item.stockType, item.productSku);
                                }
                                fragment.removeItem(item);
                            } else if (json.has("error")) {
                                ToastHelper.showToast(fragment.getActivity(), 1, json.getString("error"));
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }

                    @Override
                    public void onError(VolleyError error) {
                    }
                });
    }

    @Override
    public void onNegative() {
    }
}
