package menu;

import com.android.volley.VolleyError;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/** Reply of Cart/CartCount for the bottom bar: shows the cart count on the cart tab. */
public final class CartCountCallback implements ApiClient.ApiCallback {
    public final CartBadgeController controller;

    public CartCountCallback(CartBadgeController controller) {
        this.controller = controller;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            JSONObject object = new JSONObject(response);
            controller.update(object.getString("count"), object.optString("total_weight", "0.00"));
            util.DateParser.updateCartTotal(object); // the counts the cart screens show when they open
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(VolleyError error) {
        error.printStackTrace();
    }
}
