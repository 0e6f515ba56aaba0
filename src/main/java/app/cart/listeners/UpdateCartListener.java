/*
 * Sends the binding's edited item to the server's Cart/UpdateCart endpoint. The action label
 * chooses the table name, and one item JSON is built just as in the add listeners. The serialized
 * array is posted together with the company code, and the response goes to a CartResponseListener
 * bound to the same binding. There is no login or duplicate check here.
 */
package app.cart.listeners;

import android.view.View;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;
import app.util.MapTextHelper;
import app.util.StringConcat;
import db.ApiClient;
import api.ApiEndpoints;

import java.util.HashMap;

import org.json.JSONArray;

public final class UpdateCartListener implements View.OnClickListener {

    public final FragmentBinding fragment;

    public UpdateCartListener(FragmentBinding fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding f = fragment;
        String tempTable;
        // Only UPDATE SHORTLIST and UPDATE FAVOURITE, in any case, select temp_wishlist. Every
        // other label, UPDATE CART included, falls to temp_cart. actionLabel must not be null.
        if (f.actionLabel.equalsIgnoreCase("UPDATE SHORTLIST") ||
                f.actionLabel.equalsIgnoreCase("UPDATE FAVOURITE")) {
            tempTable = "temp_wishlist";
        } else {
            tempTable = "temp_cart";
        }

        JSONArray cart = new JSONArray();
        // The adapter must hold at least one entry, because the second product id is read from
        // items.get(0).
        cart.put(f.createItemJson(
                f.nameInput.getText().toString(),
                f.detailInput.getText().toString(),
                f,
                AppState.getInstance().orderNote,
                tempTable,
                f.productId,
                ((FragmentBinding) f.adapter.items.get(0)).productId,
                f.sizeValue,
                f.color,
                f.code,
                f.stone,
                f.stoneShape,
                f.stoneClarity,
                f.stoneCut,
                f.stonePolish,
                f.stoneSymmetry,
                f.stoneColor,
                f.stoneFluorescence,
                f.stoneCertificate,
                f.remarks,
                f.customText,
                f.stones
        ));

        String body = cart.toString();
        ApiEndpoints endPoints = new ApiEndpoints(f.getActivity());
        // The URL is baseUrl, then apiPath, then "Cart/UpdateCart", appended in that order.
        String url = StringConcat.appendToString(new StringBuilder().append(endPoints.baseUrl),
                endPoints.apiPath, "Cart/UpdateCart");
        // The serialized array goes under the Update_Cart key, and company_code is then added to
        // the same map.
        HashMap<String, String> params = MapTextHelper.mapOf("Update_Cart", body);
        params.put("company_code", CompanyConfig.getCompanyCode());
        ApiClient.sendRequest(f.getActivity(), url, params, true, "Style1CartShortListFragment",
                "UpdateCart", new CartResponseListener(f));
    }
}
