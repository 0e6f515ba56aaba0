/*
 * Handles the server reply to deleting one temporary bulk order item. It shows the server's
 * message, and when ack is 1 it removes the item from the activity's list and refreshes the list
 * or the empty state. A total object, when present, replaces the shown totals. Parse failures are
 * only logged.
 */
package bulkorder;

import android.view.View;

import app.dialogs2.ToastHelper;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.BulkOrderItem;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderActivity;
import db.ApiClient;

import org.json.JSONObject;

public final class BulkOrderDeleteResponse implements ApiClient.ApiCallback {
    public final BulkOrderActivity activity;
    public final BulkOrderItem item;

    public BulkOrderDeleteResponse(BulkOrderActivity activity, BulkOrderItem item) {
        this.activity = activity;
        this.item = item;
    }

    @Override
    public void onStart() {}

    @Override
    public void onSuccess(String str) {
        try {
            JSONObject response = new JSONObject(str);
            // An error message takes priority over msg, so at most one toast is shown.
            if (response.has("error")) {
                ToastHelper.showToast(activity, 1, response.getString("error"));
            } else if (response.has("msg")) {
                ToastHelper.showToast(activity, 1, response.getString("msg"));
            }
            // getString throws when ack is missing. The catch below then also skips the totals
            // update.
            if (response.getString("ack").equalsIgnoreCase("1")) {
                activity.bulkItems.remove(item);
                // Removing the last item hides the list and shows the empty text. Otherwise the
                // adapter is told the data changed.
                if (activity.bulkItems.size() == 0) {
                    activity.emptyText.setVisibility(View.VISIBLE);
                    activity.itemList.setVisibility(View.GONE);
                } else {
                    activity.itemList.getAdapter().notifyDataSetChanged();
                }
            }
            // Totals are read as strings from the nested total object's total_pieces and total_wt
            // fields, then shown through updateTotals.
            if(response.has("total")) {
                activity.totalPieces = response.getJSONObject("total").getString("total_pieces");
                activity.totalWeight = response.getJSONObject("total").getString("total_wt");
                activity.updateTotals();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {}
}
