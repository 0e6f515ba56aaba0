/*
 * Parses the Orders/OrderDetails reply into CartProduct rows and puts them on
 * OrderDetailV1Activity. An "error" key in the reply shows that message and stops before anything
 * on screen changes. Otherwise the optional status text is shown, each item_list entry becomes one
 * CartProduct, and the list is stored on the activity before a new JewelItemAdapter is attached.
 * Any parse or runtime failure, and any network error, ends in the same generic toast.
 */
package listeners;

import android.view.View;

import app.adapter.JewelItemAdapter;
import app.dialogs2.ToastHelper;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.CartProduct;
import com.evravan.jewelflowpro.feature_order.OrderDetailV1Activity;
import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of Orders/OrderDetails for OrderDetailV1Activity: the order's status text and its items
 * (product name, code, image, and label/value columns with the gross and net weight positions),
 * shown through JewelItemAdapter.
 */
public final class OrderDetailsListener implements ApiClient.ApiCallback {
    public final OrderDetailV1Activity activity;

    public OrderDetailsListener(OrderDetailV1Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject root = new JSONObject(response);
            // An error reply leaves the status text, the stored items and the adapter exactly as
            // they were.
            if (root.has("error")) {
                ToastHelper.showToast(activity, 1, root.getString("error"));
                return;
            }
            // The status view is only made visible here and never hidden, so a reply without a
            // status keeps whatever was shown before.
            if (root.has("status")) {
                activity.statusText.setText(root.getString("status"));
                activity.statusText.setVisibility(View.VISIBLE);
            }
            ArrayList<CartProduct> items = new ArrayList<>();
            // A missing item_list leaves items empty, and the empty adapter then replaces any
            // earlier rows.
            JSONArray list = root.optJSONArray("item_list");
            for (int i = 0; list != null && i < list.length(); i++) {
                JSONObject o = list.getJSONObject(i);
                CartProduct p = new CartProduct();
                p.id = o.optString("id");
                p.productId = o.optString("product_id");
                p.name = o.optString("product_name");
                p.code = o.optString("search_item_code");
                p.imagePath = o.optString("image_path");
                p.remark = o.optString("remarks");
                // Remark colours fall back to black text on a white background when the item has
                // no colour keys.
                p.textColor = o.optString("remark_fg_color", "rgb(0,0,0)");
                p.backgroundColor = o.optString("remark_bg_color", "rgb(255,255,255)");
                p.gwtIndex = o.optString("gwt_index");
                p.nwtIndex = o.optString("nwt_index");
                p.currencyIndex = o.optString("currency_index");
                p.plainIndex = o.optString("plain_index");
                // These index fields are not in the reply and are set to empty strings so the
                // adapter never reads null from them.
                p.plainIndex2 = "";
                p.amountIndex = "";
                p.amountIndex2 = "";
                p.amountIndex3 = "";
                JSONArray labels = o.optJSONArray("labels");
                JSONArray values = o.optJSONArray("values");
                // The labels array drives the loop, so values are padded with "" when shorter and
                // cut off when longer. For example, labels [Gross, Net] with values ["5.2"] give
                // values ["5.2", ""].
                for (int k = 0; labels != null && k < labels.length(); k++) {
                    p.columnLabels.add(labels.getString(k));
                    p.values.add(values != null && k < values.length() ? values.getString(k) : "");
                }
                items.add(p);
            }
            // The list is stored on the activity before the adapter that shows it is built and
            // attached.
            OrderDetailV1Activity.setOrderItems(activity, items);
            JewelItemAdapter adapter = new JewelItemAdapter(activity, items);
            OrderDetailV1Activity.setAdapter(activity, adapter);
            activity.recyclerView.setAdapter(adapter);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, 1, "Something went wrong");
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 1, "Something went wrong");
    }
}
