package com.evravan.jewelflowpro.feature_fsv;

import app.catalogue.AppState;

import app.dialogs2.LoaderDialog;

import app.lifecycle.CompanyConfig;

import com.amazonaws.mobileconnectors.s3.transferutility.TransferState;

import api.ApiEndpoints;

import db.ApiClient;

import java.util.ArrayList;
import java.util.HashMap;

import app.cart.listeners.CartFragment;

import com.esafirm.imagepicker.model.Image;

import callbacks.TransferCallback;

/**
 * TransferCallback implementation passed to S3FileUploader.
 * Receives S3 upload state events and delegates success handling
 * to the Volley callback that notifies the server of the new image name.
 */
public final class ImageUploadCallback implements TransferCallback {

    private final ImagePickHandler         handler;
    private final ArrayList<Image>   images;
    private final CartFragment       pickedFragment;

    public ImageUploadCallback(ImagePickHandler handler, ArrayList<Image> images) {
        this.handler = handler;
        this.images  = images;
        this.pickedFragment = ((FullScreenActivity.ProductPagerAdapter) handler.activity.viewPager.getAdapter())
                .getProductAt(handler.activity.viewPager.getCurrentItem());
    }

    @Override
    public void onError(Exception ex) {
        LoaderDialog.getInstance().dismiss(handler.activity);
    }

    @Override
    public void onComplete() {
        FullScreenActivity act = handler.activity;
        // The product is taken from the page shown when the image was picked, not from the page
        // shown when the upload finishes.
        act.currentFragment = ((FullScreenActivity.ProductPagerAdapter) act.viewPager.getAdapter())
                .getProductAt(act.viewPager.getCurrentItem());

        CartFragment current = pickedFragment;

        // Without a loaded product, no server call is made and the loader is dismissed.
        if (current == null || current.product == null) {
            LoaderDialog.getInstance().dismiss(act);
            return;
        }

        String productId = current.product.productId;
        String imgName   = images.get(0).getName();

        ApiEndpoints api = new ApiEndpoints(act);
        // The "_im" setting takes priority over "_dm", as in the menu. If neither is "Yes", the
        // URL is empty.
        String url = AppState.getInstance().settingsMap.get("allow_image_upload_from_app_im")
                         .equalsIgnoreCase("Yes")
                ? api.baseUrl + api.apiPath + "Inventory_img/upload_img"
                : AppState.getInstance().settingsMap.get("allow_image_upload_from_app_dm")
                         .equalsIgnoreCase("Yes")
                ? api.baseUrl + api.apiPath + "Design_inventory_image_upload/upload_img"
                : "";

        HashMap<String, String> params = new HashMap<>();
        params.put("product_id", productId);
        params.put("img_name", imgName);
        params.put("user_id",      AppState.getInstance().orderNote);
        params.put("company_code", CompanyConfig.getCompanyCode());
        params.put("table",        act.product_master);

        ApiClient.sendRequest(act, url,
                params, 200000, 0, false, "Fsv", "/Inventory_img/upload_img",
                new ImageUploadResponseListener(act, productId));
    }

    /**
     * Only FAILED and CANCELED dismiss the loader here. A successful transfer leaves it up until
     * the server response arrives.
     */
    @Override
    public void onStateChanged(TransferState state) {
        if (state == TransferState.FAILED || state == TransferState.CANCELED) {
            LoaderDialog.getInstance().dismiss(handler.activity);
        }
    }
}
