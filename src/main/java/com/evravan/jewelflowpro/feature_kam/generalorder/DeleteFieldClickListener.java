/*
 * Handles a tap on a general order field's delete control. It closes the activity's open dialog,
 * asks for confirmation, and on Yes posts the field's id with the company code to the delete
 * endpoint. The reply goes to DeleteFieldResponseListener together with the list position captured
 * here, and that listener removes the row on success.
 */
package com.evravan.jewelflowpro.feature_kam.generalorder;

import android.view.View;

import app.lifecycle.CompanyConfig;

import app.catalogue.AppState;

import db.ApiClient;

import app.dialogs2.JfAlertDialog;

import app.helpers.AppUtils;

import java.util.HashMap;

import models.FieldItem;

public final class DeleteFieldClickListener implements View.OnClickListener {
    public final GeneralOrderFieldsActivity activity;
    public final FieldItem field;
    /**
     * Index of the row in activity.fields when this listener was built. The response removes this
     * index, so it must still point at the same field when the reply arrives.
     */
    public final int position;

    public DeleteFieldClickListener(GeneralOrderFieldsActivity activity, FieldItem field, int position) {
        this.activity = activity;
        this.field = field;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        // Nothing happens unless the activity's dialog is set. That dialog is dismissed before the
        // confirmation appears.
        if (activity.dialog != null) {
            activity.dialog.dismiss();

            JfAlertDialog alertDialog = JfAlertDialog.create(activity);
            alertDialog.setTitle("Delete General Order Field", false);
            alertDialog.setMessage("Are you sure you want to delete this field?",
                    true);
            alertDialog.setPositiveText("Yes");
            alertDialog.setNegativeText("No", true);
            alertDialog.showClose = Boolean.FALSE;
            alertDialog.setButtonColors(
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"),
                    AppUtils.getConfigColor("btn_primary_color"),
                    AppUtils.getConfigColor("btn_primary_foreground_color"));
            alertDialog.iconType = 4;
            alertDialog.buttonListener = new JfAlertDialog.ButtonListener() {
                @Override
                public final void onPositive() {
                    // The body carries only the company code and the field id. The URL joins
                    // baseUrl, apiPath, the append_kam_path_folder setting and the endpoint name,
                    // with no separators added here.
                    HashMap<String, String> params = new HashMap<>();
                    params.put("company_code", CompanyConfig.getCompanyCode());
                    params.put("kam_general_fields_id", field.id);
                    ApiClient.sendRequest(activity,
                            activity.urlConfig.baseUrl + activity.urlConfig.apiPath
                                    + AppState.getInstance().settingsMap.get("append_kam_path_folder")
                                    + "/delete_kam2_general_order_fields",
                            params, false, "GeneralOrderFieldsActivity", "delete_kam2_general_order_fields",
                            new DeleteFieldResponseListener(activity, position));
                }

                @Override
                public final void onNegative() {
                }
            };
            alertDialog.show();
        }
    }
}
