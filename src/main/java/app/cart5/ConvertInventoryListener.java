/*
 * Runs when the user confirms the convert-inventory dialog. It builds a request to
 * Cart/Convert_inventory_to_design from the fragment's base URL and API path, with the user id,
 * company code and a grouping type. It sends the request through ApiClient and handles the reply
 * with a ConvertInventoryResponseListener. Cancelling does nothing.
 */
package app.cart5;

import app.util.StringConcat;
import java.util.HashMap;

import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.lifecycle.CompanyConfig;
import db.ApiClient;

/**
 * Callback when the user confirms the convert inventory action.
 *
 * Posts the inventory-to-design conversion request to the API.
 */
public final class ConvertInventoryListener implements JfAlertDialog.ButtonListener {

    public final ShortlistMenuItemListener itemListener;

    public ConvertInventoryListener(ShortlistMenuItemListener itemListener) {
        this.itemListener = itemListener;
    }

    @Override
    public void onPositive() {
        final CartShortlistFragment fragment = itemListener.clickListener.fragment;

        String url = StringConcat.appendToString(
                new StringBuilder().append(fragment.apiEndpoints.baseUrl),
                fragment.apiEndpoints.apiPath,
                "Cart/Convert_inventory_to_design");

        HashMap<String, String> params = new HashMap<>();
        params.put("user_id",      AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());

        // Grouping defaults to the cart_group_based_on setting. The fragment's choice replaces it
        // only when selectedGroupBy is a valid index into groupByOptions. For example,
        // selectedGroupBy 2 with three options sends option 2's shortCode, while -1 or a null list
        // keeps the setting.
        String groupBy = AppState.getInstance()
                .settingsMap.get("cart_group_based_on");

        if (fragment.selectedGroupBy >= 0
                && fragment.groupByOptions != null
                && fragment.groupByOptions.size() > fragment.selectedGroupBy) {
            groupBy = fragment.groupByOptions.get(fragment.selectedGroupBy).shortCode;
        }

        params.put("type", groupBy);

        ApiClient.ApiCallback callback = new ConvertInventoryResponseListener(fragment);

        ApiClient.sendRequest(fragment.getActivity(), url, params, true,
                "Style1CartShortListFragment", "Convert_inventory_to_design", callback);
    }

    @Override
    public void onNegative() { /* cancelled */ }
}
