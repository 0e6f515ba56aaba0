/*
 * Runs when the user confirms deleting a catalogue. It posts the user, company and catalogue id
 * with the loader shown, and hands the reply to a MyCatalogueResponseListener bound to the same
 * activity. The catalogue is captured when the dialog is built, so the id sent is the one the
 * question was asked about.
 */
package feature.catalogue.callbacks;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueResponseListener;

import app.dialogs2.JfAlertDialog;
import db.ApiClient;
import future.FragmentUtils;

import java.util.HashMap;

/**
 * Yes of the "delete catalogue" question: asks the server to delete the catalogue
 * (My_Catalogue/delete_catalogue); MyCatalogueResponseListener shows the reply and reloads the list.
 */
public final class DeleteConfirmListener implements JfAlertDialog.ButtonListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public DeleteConfirmListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onPositive() {
        String url = activity.urlBuilder.baseUrl + activity.urlBuilder.apiPath + "My_Catalogue/delete_catalogue";
        HashMap<String, String> params = new HashMap<>();
        // putCompanyCode is passed params before user_id is added, and the user id is read from
        // the object it returns.
        params.put("user_id", FragmentUtils.putCompanyCode("company_code", params).userId);
        params.put("catalogue_id", catalogue.catalogueId);
        // showLoader is true and the context is an Activity, so the loader stays up until the
        // reply or error arrives.
        ApiClient.sendRequest(activity, url, params, true, "MyCatalogueActivity", "My_Catalogue/delete_catalogue",
                new MyCatalogueResponseListener(activity));
    }

    @Override
    public void onNegative() {
    }
}
