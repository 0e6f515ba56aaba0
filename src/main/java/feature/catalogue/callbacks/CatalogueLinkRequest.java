package feature.catalogue.callbacks;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import db.ApiClient;
import future.FragmentUtils;

import java.util.HashMap;

/**
 * Asks the server for a catalogue's public link (My_Catalogue/share_link -> ack, url, old_url, err)
 * and hands the reply to the given callback (share text, copy, or PDF export).
 */
public final class CatalogueLinkRequest {
    private CatalogueLinkRequest() {
    }

    public static void send(MyCatalogueActivity activity, CatalogueItem catalogue, ApiClient.ApiCallback callback) {
        String url = activity.urlBuilder.baseUrl + activity.urlBuilder.apiPath + "My_Catalogue/share_link";
        HashMap<String, String> params = new HashMap<>();
        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).userId);
        params.put("catalogue_id", catalogue.catalogueId);
        params.put("table", catalogue.whichMaster);
        ApiClient.sendRequest(activity, url, params, true, "MyCatalogueActivity", "My_Catalogue/share_link", callback);
    }
}
