/*
 * Confirms the naming step of duplicating a catalogue: it reads the new name from the dialog's
 * text field and asks the server to copy the given catalogue under that name. An empty name keeps
 * the dialog open and shows a toast. Otherwise the dialog is closed and the request is sent, and
 * MyCatalogueResponseListener handles the reply.
 */
package feature.catalogue.callbacks;

import android.content.Context;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueResponseListener;
import com.evravan.jewelflowpro.utils.jfview.JfEditText;

import db.ApiClient;

import java.util.HashMap;

import future.FragmentUtils;
import app.dialogs2.ToastHelper;

public final class DuplicateCatalogueClickListener implements View.OnClickListener {
    public final ActivityHolder holder;
    public final JfEditText nameField;
    public final AlertDialog dialog;
    public final CatalogueItem catalogue;

    public DuplicateCatalogueClickListener(ActivityHolder holder, JfEditText nameField, AlertDialog dialog, CatalogueItem catalogue) {
        this.holder = holder;
        this.nameField = nameField;
        this.dialog = dialog;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        JfEditText nameField = this.nameField;
        // Only a truly empty field is refused; a name made only of spaces is not empty and is sent
        // as typed.
        if (nameField.editText.getText().toString().equalsIgnoreCase("")) {
            Context context = holder.activity;
            ToastHelper.showToast(context, 0, context.getString(R.string.empty_name));
        } else {
            dialog.dismiss();

            MyCatalogueActivity activity = holder.activity;
            String name = nameField.editText.getText().toString();

            // The endpoint is baseUrl, then apiPath, then My_Catalogue/make_duplicate, joined with
            // no separator added.
            String url = activity.urlBuilder.baseUrl;
            url += activity.urlBuilder.apiPath + "My_Catalogue/make_duplicate";

            HashMap<String, String> params = new HashMap<>();
            // params is passed to getUserData before catalogue_id and catalogue_name are added.
            params.put("user_id", FragmentUtils.putCompanyCode("company_code",params).userId);
            params.put("catalogue_id", catalogue.catalogueId);
            params.put("catalogue_name", name);

            // The request carries user_id, catalogue_id and catalogue_name, plus any entries
            // putCompanyCode added to params.
            ApiClient.sendRequest(activity, url, params, true, "MyCatalogueActivity","My_Catalogue/make_duplicate",
                    new MyCatalogueResponseListener(activity)
            );

        }
    }
}
