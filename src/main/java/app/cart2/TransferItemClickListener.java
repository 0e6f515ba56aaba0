/*
 * Transfer button handler for a cart row. It reads the row index from the clicked view's tag and
 * posts a TransferProduct request that moves the product's id from the adapter's cart table to its
 * target table. The reply goes to a TransferItemResponseListener.
 */
package app.cart2;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;
import app.prefs.SessionPrefs;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CartProduct;

import db.ApiClient;

import java.util.HashMap;

public final class TransferItemClickListener implements View.OnClickListener {
    public final CartViewAdapter adapter;
    public final int position;

    public TransferItemClickListener(CartViewAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // adapter.items must be non-null here, and the tag must parse as an int, or the lookup
        // throws.
        String position = view.getTag().toString();
        CartProduct item = adapter.items.get(Integer.parseInt(position));
        String cartType = adapter.cartType;

        final String id = item.id;
        String targetType = adapter.targetTable;
        String url = adapter.imageLoader.baseUrl+adapter.imageLoader.apiPath+"Cart/TransferProduct";
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        params.put("table_from", cartType);
        params.put("table_to", targetType);
        // user_id comes from AppState.orderNote, as in the delete request, and session_id comes
        // from discountAmount.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("session_id", AppState.getInstance().discountAmount);

        // The mode key is added only when SessionPrefs reports that mode as enabled; otherwise the
        // request omits it.
        if (SessionPrefs.isJewelPosEnabled(adapter.activity)) {
            params.put("sb_jewelpos_mode", SessionPrefs.getJewelPosMode(adapter.activity));
        }

        // The listener receives the constructor's position rather than the tag value and snapshots
        // that row at once.
        TransferItemResponseListener listener = new TransferItemResponseListener(adapter, this.position, cartType);
        ApiClient.sendRequest(adapter.activity, url, params, true,"CartAdapter", "TransferProduct", listener);
    }
}
