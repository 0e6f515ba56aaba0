/*
 * Removes the first image in storeEdit.locators after a confirmation dialog. The tapped sheet is
 * dismissed first, then an alert with OK and Cancel is shown. OK checks whether the first
 * locator's id is -4, which marks an image already on the server. Such an image is deleted through
 * a POST to Store_locator/delete_logo and dropped from the list only in the success callback; any
 * other image is dropped at once. Both paths recompute remainingSlots from maxLocators and the new
 * list size, then have the current adapter rebind.
 */
package com.evravan.jewelflowpro.feature_store;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import app.catalogue.AppState;
import app.lifecycle.CompanyConfig;

import com.android.volley.VolleyError;
import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import java.util.HashMap;
import java.util.Random;

// Confirms removal of an image; images already on the server are deleted via the API
public final class ConfirmDeleteClickListener implements View.OnClickListener {

    public final StoreEdit storeEdit;

    public final BottomSheetDialog bottomSheet;

    public ConfirmDeleteClickListener(StoreEdit storeEdit, BottomSheetDialog bottomSheet) {
        this.storeEdit = storeEdit;
        this.bottomSheet = bottomSheet;
    }

    @Override
    public final void onClick(View v) {
        // The sheet may be null; when given it is closed so it does not stay behind the alert.
        if (bottomSheet != null) bottomSheet.dismiss();

        new AlertDialog.Builder(storeEdit.activity)
                .setTitle(storeEdit.getString(R.string.are_you_sure))
                .setPositiveButton(storeEdit.getString(R.string.ok_txt), new ConfirmDeleteOkListener(this))
                .setNegativeButton(storeEdit.getString(R.string.cancel), new CancelClickListener())
                .create()
                .show();
    }

    /**
     * Cancel only closes the alert and leaves the image list untouched.
     */
    public static final class CancelClickListener implements DialogInterface.OnClickListener {
        @Override
        public final void onClick(DialogInterface d, int w) {
            d.dismiss();
        }
    }

    /**
     * Reaches the outer listener through clickListener to get at storeEdit.
     */
    public final class ConfirmDeleteOkListener implements DialogInterface.OnClickListener {

        public final ConfirmDeleteClickListener clickListener;

        public ConfirmDeleteOkListener(ConfirmDeleteClickListener clickListener) {
            this.clickListener = clickListener;
        }

        @Override
        public final void onClick(DialogInterface dialog, int which) {
            // A null or empty list makes OK do nothing, and only index 0 is ever acted on.
            if (clickListener.storeEdit.locators != null && clickListener.storeEdit.locators.size() > 0) {
                if (clickListener.storeEdit.locators.get(0).getId() == -4L) {
                    // Remote image — delete from server

                    String logoToDelete = clickListener.storeEdit.locators.get(0).getName();
                    // The callback keeps this listener so the list update can run after the server
                    // answers.
                    DeleteLogoCallback callback = new DeleteLogoCallback(this);
                    String ajaxurl = clickListener.storeEdit.apiHelper.baseUrl
                            + clickListener.storeEdit.apiHelper.apiPath
                            + "Store_locator/delete_logo";
                    HashMap<String, String> post_params = new HashMap();
                    post_params.put("user_id", AppState.getInstance().orderNote);
                    post_params.put("company_code", CompanyConfig.getCompanyCode());
                    // A fresh random long is sent with every delete request.
                    post_params.put("string_random_internal", String.valueOf(new Random().nextLong()));
                    post_params.put("store_locator_id", clickListener.storeEdit.storeId);
                    // The image's name is sent as the logo to delete, together with the store id.
                    post_params.put("logo", logoToDelete);
                    // The outcome arrives later in DeleteLogoCallback, so nothing changes locally
                    // until then.
                    ApiClient.sendRequest(clickListener.storeEdit, ajaxurl, post_params, true, "Store_locator", "delete_image_Store_locator", callback);
                } else {
                    // Local-only image — just remove from UI
                    clickListener.storeEdit.locators.remove(0);
                    // E.g. maxLocators 5 with 3 images left after removal gives 2 free slots; an
                    // empty list gives all 5.
                    if (clickListener.storeEdit.locators != null && clickListener.storeEdit.locators.size() > 0) {
                        clickListener.storeEdit.remainingSlots = clickListener.storeEdit.maxLocators - clickListener.storeEdit.locators.size();
                    } else {
                        clickListener.storeEdit.remainingSlots = clickListener.storeEdit.maxLocators;
                    }
                    // The existing adapter is told to rebind all rows rather than being replaced.
                    clickListener.storeEdit.binding.recyclerView.getAdapter().notifyDataSetChanged();
                }
            }
        }

        public final class DeleteLogoCallback implements ApiClient.ApiCallback {

            public final ConfirmDeleteClickListener.ConfirmDeleteOkListener okListener;

            public DeleteLogoCallback(ConfirmDeleteOkListener confirmDeleteOkListener) {
                this.okListener = confirmDeleteOkListener;
            }

            @Override
            public void onStart() {
            }

            /**
             * Errors are ignored, so a failed request leaves the list and slot count as they were.
             */
            @Override
            public void onError(VolleyError v) {
            }

            @Override
            public void onSuccess(String response) {

                // The first entry is removed only after a successful response; the response body
                // is not read.
                okListener.clickListener.storeEdit.locators.remove(0);
                if (okListener.clickListener.storeEdit.locators != null && okListener.clickListener.storeEdit.locators.size() > 0) {
                    okListener.clickListener.storeEdit.remainingSlots = okListener.clickListener.storeEdit.maxLocators - okListener.clickListener.storeEdit.locators.size();
                } else {
                    okListener.clickListener.storeEdit.remainingSlots = okListener.clickListener.storeEdit.maxLocators;
                }
                okListener.clickListener.storeEdit.binding.recyclerView.getAdapter().notifyDataSetChanged();

            }
        }
    }
}
