/*
 * Maps category entries to OrderItems. PickListResponseListener runs the loop, fills categoryItems
 * and its search copy unusedCategoryItems, then binds the list.
 */
package app.kam.listeners;

import app.order.OrderItem;

import com.evravan.jewelflowpro.feature_kam.ItemSelectActivity;

import org.json.JSONException;
import org.json.JSONObject;

/** get_cat_details reply (category_details: id, name) into the category pick list. */
public final class CategoryDetailsResponseListener extends PickListResponseListener<OrderItem> {

    public CategoryDetailsResponseListener(ItemSelectActivity activity) {
        super(activity, activity.categoryItems, activity.unusedCategoryItems, "category_details");
    }

    @Override
    protected OrderItem item(JSONObject o) throws JSONException {
        OrderItem item = new OrderItem();
        // A missing name or id makes getString throw, and the base class then shows the empty
        // state.
        item.label = o.getString("name");
        item.value = o.getString("id");
        return item;
    }
}
