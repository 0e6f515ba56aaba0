/*
 * Delete button handler for a cart row. It looks up the product by the index stored in the clicked
 * view's tag and posts a DeleteFromCart request for that product's id in the adapter's current
 * cart table. The reply goes to a DeleteItemResponseListener.
 */
package app.cart2;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CartProduct;

import db.ApiClient;

import java.util.HashMap;

public final class DeleteItemClickListener implements View.OnClickListener {
    public final CartViewAdapter adapter;
    public final int position;

    public DeleteItemClickListener(CartViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The tag must hold a decimal integer string, or parseInt throws.
        String position = view.getTag().toString();
        // When the adapter has no list, the click does nothing.
        if(adapter.items != null) {
            CartProduct item = adapter.items.get(Integer.parseInt(position));
            String cartType = adapter.cartType;

            final String id = item.id;
            String url = adapter.imageLoader.baseUrl+adapter.imageLoader.apiPath+"Cart/DeleteFromCart";
            HashMap<String, String> params = new HashMap<>();
            params.put("table", cartType);
            params.put("id", id);

            params.put("user_id", AppState.getInstance().orderNote);
            params.put("company_code", CompanyConfig.getCompanyCode());
            // The listener gets the constructor's position, not the tag value, and snapshots the
            // row at that index straight away.
            DeleteItemResponseListener listener = new DeleteItemResponseListener(adapter, this.position, cartType);
            ApiClient.sendRequest(adapter.activity, url, params, true,"CartAdapter", "DeleteFromCart", listener);
        }
    }
}
