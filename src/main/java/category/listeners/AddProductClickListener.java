/*
 * When the add button is clicked, sends the product ids held in AppState's searchHistory to the
 * chosen catalogue. The endpoint is the activity's base URL plus its API path plus
 * My_Catalogue/add_catalogue_product, and the table name comes from whichMaster. The reply is
 * handled by AddCatalogueProductCallback.
 */
package category.listeners;

import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_category.AddCatalogueProductCallback;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;

import db.ApiClient;

import future.FragmentUtils;

import java.util.HashMap;

public final class AddProductClickListener implements View.OnClickListener {

    public final CatSelectionActivity activity;

    public AddProductClickListener(CatSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Build add-product URL
        String addProductUrl = activity.urlBuilder.baseUrl
                + activity.urlBuilder.apiPath
                + "My_Catalogue/add_catalogue_product";

        // Build request params
        HashMap<String, String> params = new HashMap<>();
        // putCompanyCode is given this same map before any other field is added, and the orderNote
        // of the object it returns becomes user_id.
        params.put("user_id",
                FragmentUtils.putCompanyCode("company_code", params).orderNote);
        params.put("catalogue_id", activity.catalogueId);
        // The brackets are removed from the collection's string form, so [12, 15] becomes "12,
        // 15", a comma-separated id list with its spaces kept.
        params.put("product_id",
                String.valueOf(AppState
                        .getInstance().searchHistory).trim()
                        .replace("[", "").replace("]", ""));
        params.put("table", activity.whichMaster);

        // POST the selected products to the catalogue
        ApiClient.sendRequest(
                activity,
                addProductUrl,
                params,
                true,
                "CatSelectionActivity",
                "add_catalogue_product",
                new AddCatalogueProductCallback(activity));
    }
}
