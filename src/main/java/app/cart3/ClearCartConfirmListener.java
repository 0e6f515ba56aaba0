/*
 * Runs when the user confirms the remove-all dialog. It reaches the ShortlistFragment through the
 * menu listener chain and posts a Cart/ClearCart request for that fragment's table.
 * DeleteWishlistListener handles the reply.
 */
package app.cart3;

import android.content.DialogInterface;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;


import app.util.MapTextHelper;
import app.util.StringConcat;
import db.ApiClient;

import java.util.HashMap;

public final class ClearCartConfirmListener implements DialogInterface.OnClickListener {
    public final ShortlistMenuItemListener itemListener;

    public ClearCartConfirmListener(ShortlistMenuItemListener shortlistMenuItemListener) {
        this.itemListener = shortlistMenuItemListener;
    }

    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        ShortlistFragment shortlistFragment = this.itemListener.clickListener.fragment;
        String tableName = shortlistFragment.tableName;
        String userId = AppState.getInstance().orderNote;

        String url = StringConcat.appendToString(new StringBuilder().append(shortlistFragment.endpoints.baseUrl), shortlistFragment.endpoints.apiPath, "Cart/ClearCart");
        // The request carries the fragment's fixed tableName "temp_wishlist", AppState.orderNote
        // as user_id, and the company code.
        HashMap hashMap = MapTextHelper.mapOf("table", tableName, "user_id", userId);
        hashMap.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(shortlistFragment.getActivity(), url, hashMap, false, "ShortListFrag", "ClearCart", new DeleteWishlistListener(shortlistFragment));
        // The dialog closes as soon as sendRequest returns, without waiting for any reply.
        dialogInterface.dismiss();
    }
}
