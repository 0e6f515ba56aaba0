/*
 * Handles the necklace history response. It parses a JSON array into NecklaceHistoryItem objects
 * on the activity's orders list, then shows either the list or the empty-state view. A parse
 * failure and a network error both end in the empty state. The adapter is given the activity's
 * orders list itself, so later changes to orders are what the adapter shows.
 */
package necklace.listeners;

import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.NecklaceHistoryItem;
import com.evravan.jewelflowpro.feature_necklacebuilder.NecklaceBuilderHistory;

import adapters.HistoryAdapter;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class NecklaceHistoryResponseListener implements ApiClient.ApiCallback {
    public final NecklaceBuilderHistory activity;

    public NecklaceHistoryResponseListener(NecklaceBuilderHistory activity) {
        this.activity = activity;
    }

    @Override
    public final void onStart() {
    }

    @Override
    public final void onSuccess(String response) {
        NecklaceBuilderHistory activity = this.activity;
        try {
            // Clearing first makes each response replace the list rather than append to it.
            activity.orders.clear();
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                JSONObject jsonObject = array.getJSONObject(i);
                // All six keys are required: if any is missing, getString throws and the whole
                // response goes to the catch, though items parsed before it stay in orders.
                String fileName = jsonObject.getString("filename");
                String code = jsonObject.getString("code");
                String grossWeight = jsonObject.getString("total_grosswt");
                String netWeight = jsonObject.getString("total_netwt");
                String diamondCarats = jsonObject.getString("total_dia_cts");
                String stoneCarats = jsonObject.getString("total_stone_cts");
                NecklaceHistoryItem item = new NecklaceHistoryItem();
                item.fileName = fileName;
                item.code = code;
                item.grossWeight = grossWeight;
                item.netWeight = netWeight;
                item.stoneCarats = stoneCarats;
                item.diamondCarats = diamondCarats;
                activity.orders.add(item);
            }
            // An empty array takes this branch, so no adapter is set.
            if (activity.orders.size() == 0) {
                activity.emptyState.setVisibility(View.VISIBLE);
                activity.ordersList.setVisibility(View.GONE);
            } else {
                activity.emptyState.setVisibility(View.GONE);
                activity.ordersList.setVisibility(View.VISIBLE);
                // A new adapter is made on each successful non-empty load.
                HistoryAdapter adapter = new HistoryAdapter();
                adapter.items = activity.orders;
                activity.ordersList.setAdapter(adapter);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            activity.emptyState.setVisibility(View.VISIBLE);
            activity.ordersList.setVisibility(View.GONE);
        }
    }

    /**
     * Any request failure hides the list the same way a parse failure does.
     */
    @Override
    public final void onError(VolleyError error) {
        NecklaceBuilderHistory activity = this.activity;
        activity.emptyState.setVisibility(View.VISIBLE);
        activity.ordersList.setVisibility(View.GONE);
    }
}
