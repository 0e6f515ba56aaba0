/*
 * Fills the V1 wishlist tab from a FetchCartList reply. The rows are parsed by
 * FetchCartResponseListener.parseProducts into the fragment's items list. Each reply builds a new
 * CartViewAdapter, stores it on the fragment and attaches it to the recycler view. The action that
 * disables the nav bar buttons is handed to the adapter as its callback, and it also runs here
 * when the list comes back empty.
 */
package app.cart3;

import android.view.View;

import app.cart2.CartViewAdapter;

import com.android.volley.VolleyError;

import db.ApiClient;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reply of Cart/FetchCartList for the V1 wishlist tab: fills the rows and binds them, or shows
 * the empty picture when there are none.
 */
public final class FetchCartListener implements ApiClient.ApiCallback {
    public final ShortlistFragment fragment;
    public final String table;

    public FetchCartListener(ShortlistFragment fragment, String table) {
        this.fragment = fragment;
        this.table = table;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        // A detached fragment has no activity, so the reply is dropped and the previous rows and
        // adapter stay.
        if (fragment.getActivity() == null) return;
        // Cleared before parsing, so a reply with ack other than "1", or one that fails to parse,
        // binds an empty list.
        fragment.items.clear();
        try {
            JSONObject json = new JSONObject(response);
            if (json.optString("ack").equals("1")) {
                fragment.items.addAll(FetchCartResponseListener.parseProducts(json.optJSONArray("data")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        CartViewAdapter adapter = new CartViewAdapter(fragment.getActivity(), fragment.items, table,
                fragment.cartActivity.cartCounter, () -> ShortlistFragment.disableNavBarButtons(fragment));
        ShortlistFragment.setAdapter(fragment, adapter);
        fragment.recyclerView.setAdapter(adapter);
        // The recycler view is only made visible here. An empty reply leaves its visibility as it
        // was.
        if (fragment.items.isEmpty()) {
            ShortlistFragment.disableNavBarButtons(fragment);
        } else {
            fragment.recyclerView.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onError(VolleyError error) {
    }
}
