/*
 * Handles the confirm for the overflow convert-inventory item. On Yes it posts
 * Cart/Convert_inventory_to_design with the user, company and active group code, and
 * ConvertInventoryCallback handles the reply for the same fragment. No does nothing.
 */
package app.cart.shortlist;

import java.util.HashMap;

import db.ApiClient;
import app.catalogue.AppState;
import app.dialogs2.JfAlertDialog;
import app.lifecycle.CompanyConfig;
import api.ApiEndpoints;

public final class ConvertInventoryConfirmListener implements JfAlertDialog.ButtonListener {

    public final OverflowMenuItemListener fragment;

    public ConvertInventoryConfirmListener(OverflowMenuItemListener f) {
        this.fragment = f;
    }

    @Override
    public void onPositive() {
        ApiEndpoints apiHelper = fragment.clickListener.fragment.apiHelper;
        String url = apiHelper.baseUrl + apiHelper.apiPath + "Cart/Convert_inventory_to_design";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", AppState.getAppState().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        String groupBasedOn = AppState.getAppState().settingsMap.get("cart_group_based_on");

        // Same group rule as the fragment's refresh: an index from 0 to size-1 picks that group's
        // short code, while -1 keeps the cart_group_based_on setting.
        if (fragment.clickListener.fragment.selectedGroupIndex >= 0 && fragment.clickListener.fragment.groupItems != null && fragment.clickListener.fragment.groupItems.size() > fragment.clickListener.fragment.selectedGroupIndex) {
            groupBasedOn = fragment.clickListener.fragment.groupItems.get(fragment.clickListener.fragment.selectedGroupIndex).shortCode;
        }
        params.put("type",groupBasedOn);

        ApiClient.sendRequest(
                fragment.clickListener.fragment.getActivity(),
                url,
                params,
                true,
                "Style1CartShortListFragment",
                "Convert_inventory_to_design",
                new ConvertInventoryCallback(fragment.clickListener.fragment)
        );
    }

    @Override
    public void onNegative() {

    }
}
