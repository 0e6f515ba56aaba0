/*
 * Rebuilds the cart or wishlist screen from the reply to CartShortlistFragment.fetchCartList,
 * writing straight into the fragment's public lists, adapter and selection fields, so the fragment
 * and this callback share that state. On success it clears both lists, then fills groupItems and
 * refreshes the tabs, then fills cartItems and sums the totals. It then either reuses the adapter
 * or builds a new one with a row-selection listener. On tablets a fresh adapter also opens the
 * first row's detail pane. Both the success and error paths end by closing the progress dialog
 * that was shown before the request.
 */
package app.cart.shortlist;

import android.annotation.SuppressLint;

import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.CartGroup;
import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;

import db.ApiClient;
import app.cart.models.CartItem;
import app.cart6.CartItemAdapter;
import app.catalogue.AppState;
import app.catalogue.ViewUtils;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CartFetchCallback implements ApiClient.ApiCallback {
    /**
     * The fragment whose lists, adapter and views this callback reads and writes; the inner
     * listeners reach it through the callback.
     */
    public final CartShortlistFragment fragment;
    /**
     * The group code the request was sent with; it is passed as the last argument of
     * ShortlistDetailFragment.newInstance when a tablet load opens the first row's detail.
     */
    public final String type;

    public CartFetchCallback(CartShortlistFragment fragment, String type) {
        this.fragment = fragment;
        this.type = type;
    }

    @Override
    public void onStart() {}

    @SuppressLint("NotifyDataSetChanged")
    @Override
    public void onSuccess(String response) {
        try {
            // Both lists are emptied before parsing so a reload replaces the rows instead of
            // appending to them. The adapter built below is given this same cartItems list object,
            // so it sees the refilled rows once notified.
            fragment.groupItems.clear();
            fragment.cartItems.clear();

            // Process group_by array
            if (new JSONObject(response).has("group_by")) {
                // The reply is parsed again for each check and read. A reply without group_by
                // leaves groupItems empty, and updateGroupTabs then hides the group bar.
                JSONArray dataArray = new JSONObject(response).getJSONArray("group_by");
                for (int i = 0; i < dataArray.length(); i++) {
                    // getString throws if an element lacks a key, which ends the whole parse in
                    // the outer catch and shows the empty state.
                    JSONObject item = dataArray.getJSONObject(i);
                    CartGroup cartGroup = new CartGroup();
                    cartGroup.caption = item.getString("caption");
                    cartGroup.shortCode = item.getString("short_code");
                    cartGroup.isSelected = item.getString("is_selected");
                    fragment.groupItems.add(cartGroup);
                }
            }
            // Called even when no group_by came back, so an empty list hides the stale group bar.
            fragment.updateGroupTabs();

            // Process cart_data array
            if (new JSONObject(response).has("cart_data")) {
                JSONArray dataArray = new JSONObject(response).getJSONArray("cart_data");
                for (int i = 0; i < dataArray.length(); i++) {
                    JSONObject item = dataArray.getJSONObject(i);
                    CartItem cartItem = new CartItem();
                    // Each field is read with getString, so one missing key in any row aborts the
                    // parse to the outer catch, even if earlier rows were read.
                    cartItem.labourType = item.getString("labour_type");
                    cartItem.grossWeight = item.getString("total_gross_wt");
                    cartItem.netWeight = item.getString("total_net_wt");
                    item.getString("total_fine_wt");
                    cartItem.diamondWeight = item.getString("total_diamond_wt");
                    cartItem.quantity = item.getString("total_quantity");
                    cartItem.labourTypeName = item.getString("labour_type_name");
                    item.getString("cart_count");
                    cartItem.wastage = item.getString("wastage");
                    fragment.cartItems.add(cartItem);
                }
            }

            if (!fragment.cartItems.isEmpty()) {
                double totalGrossWt = 0.0f;
                double totalNetWt = 0.0f;
                int totalQty = 0;
                for (CartItem item : fragment.cartItems) {
                    // A row that fails to parse is reported and loses the rest of its sums.
                    // Example: gross "12.5" with net "abc" adds 12.5 to the gross total, but
                    // nothing to net or quantity for that row.
                    try {
                        totalGrossWt += Double.parseDouble(item.grossWeight);
                        totalNetWt += Double.parseDouble(item.netWeight);
                        totalQty += Integer.parseInt(item.quantity);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
                // Only gross, net and quantity are summed here; updateTotals adds up the material
                // weight itself from the same list.
                fragment.updateTotals(totalGrossWt, totalNetWt, totalQty);
                fragment.showCartContent();

                // Check if the selected labour type exists; if not, reset adapter
                boolean checkIsSelected = false;
                // The body runs once. checkIsSelected becomes true only if some row's labourType
                // matches the stored selectedLabourType, ignoring case. A null selection matches
                // nothing, so the first load always builds a new adapter.
                while (!checkIsSelected) {
                    for (CartItem item : fragment.cartItems) {
                        if (item.labourType.equalsIgnoreCase(fragment.selectedLabourType)) {
                            checkIsSelected = true;
                            break;
                        }
                    }
                    break;
                }
                // Dropping the adapter when the selected labour type has left the cart forces the
                // rebuild below, so the highlight and tablet detail do not keep pointing at a row
                // that no longer exists.
                if (!checkIsSelected) {
                    fragment.cartAdapter = null;
                }
                // cartAdapter is also null here after the fragment's swipe refresh or group
                // selector reset it before fetching.
                if (fragment.cartAdapter == null) {
                    // Create adapter with a listener for item selection
                    ProductCartShortlistV3Activity cartActivity = fragment.activity;
                    CartItemAdapter.CartItemSelectListener cartItemSelectListener = new CartItemSelectListener(this);
                    CartItemAdapter adapter = new CartItemAdapter();
                    adapter.activity = cartActivity;
                    // The adapter holds the fragment's own list, so later clears and refills in
                    // this callback reach it through notifyDataSetChanged without reassigning
                    // items.
                    adapter.items = fragment.cartItems;
                    adapter.selectListener = cartItemSelectListener;
                    fragment.cartAdapter = adapter;
                    fragment.binding.recyclerCart.setAdapter(adapter);

                    // On tablets the first row is auto-selected: its labour type is highlighted in
                    // the adapter and stored in the fragment, and its detail fragment replaces
                    // whatever containerText holds.
                    if (ViewUtils.isTabletDevice(fragment.activity)) {
                        CartItem cartItem = fragment.cartItems.get(0);
                        fragment.cartAdapter.selectedLabourType = cartItem.labourType;
                        fragment.cartAdapter.notifyDataSetChanged();
                        ShortlistDetailFragment shortlistDetailFragment =
                                ShortlistDetailFragment.newInstance(cartItem.labourTypeName, cartItem.labourType, fragment.tempTable, type);
                        shortlistDetailFragment.closeListener = new DetailCloseListener(this);
                        fragment.selectedLabourType = cartItem.labourType;
                        FragmentManager fragmentManager = fragment.getChildFragmentManager();
                        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                        fragmentTransaction.replace(R.id.containerText, shortlistDetailFragment);
                        fragmentTransaction.commit();
                    }
                } else {
                    // The existing adapter keeps its highlight because the selected labour type is
                    // still present; only a redraw against the refilled list is needed.
                    fragment.cartAdapter.notifyDataSetChanged();
                }
            } else {
                // A reply with no cart_data, or an empty array, shows the empty state.
                fragment.showEmptyState();
            }
        } catch (Exception e) {
            // Any JSON or parse failure shows the empty state rather than partly filled content.
            e.printStackTrace();
            fragment.showEmptyState();
        }
        // Runs after both the success and failure branches, so the dialog opened by showProgress
        // before the fetch is closed.
        fragment.dismissProgress(fragment.getActivity());
    }

    @Override
    public void onError(VolleyError error) {
        // A network or server error shows the empty state and closes the progress dialog. The
        // lists are not cleared here, so they keep the rows from the last good load.
        error.printStackTrace();
        fragment.showEmptyState();
        fragment.dismissProgress(fragment.getActivity());
    }

    /**
     * Row-tap handler given to every adapter this callback builds. It opens the detail pane on
     * tablets, then records the tapped labour type in both the adapter and the fragment so that
     * the next reload can check whether it still exists.
     */
    private final class CartItemSelectListener implements CartItemAdapter.CartItemSelectListener {
        private final CartFetchCallback callback;

        CartItemSelectListener(CartFetchCallback callback) {
            this.callback = callback;
        }

        @SuppressLint("NotifyDataSetChanged")
        @Override
        public void onSelected(CartItem selectedItem) {
            String groupBasedOn = AppState.getAppState().settingsMap.get("cart_group_based_on");
            // The cart_group_based_on setting is the fallback. An index from 0 to size-1 overrides
            // it with that group's short code, while the initial -1 keeps the setting.
            if (callback.fragment.selectedGroupIndex >= 0 && callback.fragment.groupItems != null
                    && callback.fragment.groupItems.size() > callback.fragment.selectedGroupIndex) {
                groupBasedOn = callback.fragment.groupItems.get(callback.fragment.selectedGroupIndex).shortCode;
            }
            if (ViewUtils.isTabletDevice(callback.fragment.activity)) {
                ShortlistDetailFragment shortlistDetailFragment =
                        ShortlistDetailFragment.newInstance(selectedItem.labourTypeName, selectedItem.labourType, callback.fragment.tempTable, groupBasedOn);
                shortlistDetailFragment.closeListener = new DetailCloseListener(callback);
                FragmentManager fragmentManager = callback.fragment.getChildFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.replace(R.id.containerText, shortlistDetailFragment);
                fragmentTransaction.commit();
            }
            // This runs on phones too, so the highlight moves even though no detail pane is opened
            // there.
            callback.fragment.cartAdapter.selectedLabourType = selectedItem.labourType;
            callback.fragment.cartAdapter.notifyDataSetChanged();
            callback.fragment.selectedLabourType = selectedItem.labourType;
        }
    }

    /**
     * Passed as closeListener to every detail fragment that this callback or its row listener
     * opens.
     */
    private final class DetailCloseListener implements ShortlistDetailFragment.DetailCloseListener {
        private final CartFetchCallback callback;

        DetailCloseListener(CartFetchCallback callback) {
            this.callback = callback;
        }

        @Override
        public void onDetailClosed() {
        }
    }
}
