/*
 * Applies the reply to a clear-cart request to CartFragment. On an "ack" of "1" it empties the
 * fragment's item list, refreshes its adapter and zeroes the cart badge. It then resets
 * AppDataManager and AppState.startTime and disables the navigation bar through
 * CartFragment.disableNavBarButtons. The other replies only show a toast, and "error" or
 * unrecognised replies also zero both AppState.startTime and endTime.
 */
package app.cart3;

import androidx.recyclerview.widget.RecyclerView;

import app.catalogue.AppDataManager;
import app.catalogue.AppState;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartProduct;

import db.ApiClient;

import java.util.ArrayList;

import menu.CartBadgeController;

import org.json.JSONException;
import org.json.JSONObject;


public final class CartClearResponseListener implements ApiClient.ApiCallback {

    public final CartFragment fragment;

    public CartClearResponseListener(CartFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onSuccess(String str) {
        try {
            JSONObject jsonObject = new JSONObject(str);
            if (jsonObject.has("ack")) {
                // The raw "ack" string is stored in fragment.sessionId before it is compared. It
                // therefore holds whatever the server sent, even when neither branch below runs.
                this.fragment.sessionId = jsonObject.getString("ack");
                if (this.fragment.sessionId.equals("1")) {
                    ToastHelper.showToast(this.fragment.getActivity(), 1, this.fragment.getString(R.string.cart_clear_ok));
                    // The list is cleared in place and then the adapter is told the whole data set
                    // changed. Each step is skipped when its reference is null, so the rest of the
                    // clear still runs.
                    ArrayList<CartProduct> arrayList = this.fragment.cartItems;
                    if (arrayList != null) {
                        arrayList.clear();
                    }
                    RecyclerView.Adapter adapter = this.fragment.cartAdapter;
                    if (adapter != null) {
                        adapter.notifyDataSetChanged();
                    }
                    // The badge is given "0" and "0.00" for its two values, and the static
                    // updateCount is also called with "0". Both happen only when the activity's
                    // cartCounter exists.
                    CartBadgeController cartBadgeController = this.fragment.shortlistActivity.cartCounter;
                    if (cartBadgeController != null) {
                        cartBadgeController.update("0", "0.00");
                        this.fragment.shortlistActivity.cartCounter.getClass();
                        CartBadgeController.updateCount("0");
                    }
                    AppDataManager.reset();
                    AppState.getInstance().startTime = 0L;
                    CartFragment.disableNavBarButtons(this.fragment);
                } else if (this.fragment.sessionId.equals("0")) {
                    ToastHelper.showToast(this.fragment.getActivity(), 1, this.fragment.getString(R.string.un_expected_error));
                }
            } else if (jsonObject.has("error")) {
                String error = jsonObject.getString("error");
                ToastHelper.showToast(this.fragment.getActivity(), 1, error);
                AppState.getInstance().startTime = 0L;
                AppState.getInstance().endTime = 0L;
            } else {
                ToastHelper.showToast(this.fragment.getActivity(), 1, this.fragment.getString(R.string.un_expected_error));
                AppState.getInstance().startTime = 0L;
                AppState.getInstance().endTime = 0L;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public final void onStart() {

    }

    @Override
    public final void onError(VolleyError volleyError) {

    }
}
