/*
 * Acts on the delete confirmation dialog for one temporary bulk item. On the positive button it
 * posts the item's id with the AppState user value. The reply goes to BulkOrderDeleteResponse,
 * which receives the same item so it can be removed from the list. The negative button does
 * nothing.
 */
package bulkorder;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import com.evravan.jewelflowpro.common.models.BulkOrderItem;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import db.ApiClient;

import java.util.HashMap;

public final class DeleteBulkItemAction implements JfAlertDialog.ButtonListener {
    public final BulkOrderCallbacks owner;
    public final BulkOrderItem item;

    public DeleteBulkItemAction(BulkOrderCallbacks owner, BulkOrderItem item) {
        this.owner = owner;
        this.item = item;
    }

    @Override
    public void onPositive() {
        BulkOrderActivity activity = owner.activity;
        String delete_bulk_item_api = activity.serverConfig.baseUrl + activity.serverConfig.apiPath + "Bulk_order/delete_temp_bulk_item";
        HashMap<String, String> params = new HashMap<>();
        // user_id comes from AppState.orderNote, matching the confirm request.
        params.put("user_id", AppState.getInstance().orderNote);
        params.put("bulk_item_id", item.id);
        ApiClient.sendRequest(activity, delete_bulk_item_api, params, true, "BulkOrderItemActivity", "Bulk_order/delete_temp_bulk_item", new BulkOrderDeleteResponse(activity, item));
    }

    @Override
    public void onNegative() {}
}
