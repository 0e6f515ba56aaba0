package app.kam.listeners;

import app.order.OrderItem;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

/** get_cat_details reply (category_details: id, name) into the category pick list. */
public final class CategoryDetailsResponseListener implements ApiClient.ApiCallback {
    public final ItemSelectActivity activity;

    public CategoryDetailsResponseListener(ItemSelectActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        activity.categoryItems.clear();
        try {
            JSONArray list = new JSONObject(response).getJSONArray("category_details");
            for (int i = 0; i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                OrderItem item = new OrderItem();
                item.label = o.getString("name");
                item.value = o.getString("id");
                activity.categoryItems.add(item);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        activity.bindListByMode();
    }

    @Override
    public void onError(VolleyError error) {
        activity.showEmptyState();
    }
}
