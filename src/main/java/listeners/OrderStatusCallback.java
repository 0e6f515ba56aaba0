package listeners;

import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.StatusItem;
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/** get_order_status reply: the statuses an order can be moved to; shows the status button when there are any. */
public final class OrderStatusCallback implements ApiClient.ApiCallback {
    public final KamOrderTrackingActivity activity;

    public OrderStatusCallback(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            // A reply without an order_status array throws here and goes to the catch, so the
            // existing options are not cleared.
            JSONArray list = new JSONObject(response).getJSONArray("order_status");
            // Clearing first stops a repeated reply from adding the same statuses twice. A later
            // entry missing id or order_status throws and leaves only the entries read before it.
            activity.statusOptions.clear();
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                StatusItem item = new StatusItem();
                item.id = o.getString("id");
                item.orderStatus = o.getString("order_status");
                activity.statusOptions.add(item);
            }
            // The toolbar and status button are only shown, never hidden, so an empty list keeps
            // whatever visibility they already had.
            if (!activity.statusOptions.isEmpty()) {
                activity.bottomToolbar.setVisibility(View.VISIBLE);
                activity.statusButton.setVisibility(View.VISIBLE);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Network errors are ignored, and the status button stays hidden unless an earlier reply
     * showed it.
     */
    @Override
    public void onError(VolleyError error) {
    }
}
