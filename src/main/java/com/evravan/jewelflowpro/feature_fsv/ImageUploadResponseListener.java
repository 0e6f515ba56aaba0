/*
 * After the S3 upload, the server's reply to the image-registration call is handled here. It shows
 * any error or msg text, and on ack "1" records a Notification for the product and sets the new
 * image on the page shown at that moment. The loader is dismissed on every success path and on
 * error.
 */
package com.evravan.jewelflowpro.feature_fsv;

import app.catalogue.AppState;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.common.models.Notification;

import db.ApiClient;

import app.cart.listeners.CartFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Volley callback for the server-side image_upload API call.
 * Parses the response, updates the notification list, and refreshes
 * the current CartFragment's image.
 */
public final class ImageUploadResponseListener implements ApiClient.ApiCallback {

    /**
     * Despite its name, this holds the activity.
     */
    private final FullScreenActivity handler;
    private final String             productId;

    public ImageUploadResponseListener(FullScreenActivity handler, String productId) {
        this.handler   = handler;
        this.productId = productId;
    }

    @Override public void onStart() {}

    @Override
    public void onSuccess(String response) {
        FullScreenActivity act = handler;
        try {
            JSONObject jobj = new JSONObject(response);

            // An "error" text is preferred over "msg"; only one toast shows.
            if      (jobj.has("error")) ToastHelper.showToast(act, 1, jobj.getString("error"));
            else if (jobj.has("msg"))   ToastHelper.showToast(act, 1, jobj.getString("msg"));

            // A missing "ack" or image key throws JSONException, so the image is not updated, but
            // the loader is still dismissed below.
            if (jobj.getString("ack").equalsIgnoreCase("1")) {
                String imgName      = jobj.getString("img_name");
                String imgPathThumb = jobj.getString("img_path_thumb");
                String imgPathLarge = jobj.getString("img_path_large");
                String imgPath      = jobj.getString("img_path");

                Notification notification = new Notification();
                notification.productId      = productId;
                notification.imageName      = imgName;
                notification.largeImagePath = imgPathLarge;
                AppState.getInstance().notifications.add(notification);

                // The page is looked up when the response arrives, so the image goes to the page
                // shown now, which may differ from the product id sent.
                act.currentFragment = ((FullScreenActivity.ProductPagerAdapter)
                        act.viewPager.getAdapter()).getProductAt(act.viewPager.getCurrentItem());

                if (act.currentFragment != null && act.currentFragment instanceof CartFragment)
                    ((CartFragment) act.currentFragment).setProductImage(imgPath, imgPathThumb, imgName);
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }

        // Runs after both the success path and the JSON failure, so the loader never stays open on
        // a reply.
        LoaderDialog.getInstance().dismiss(act);
    }

    @Override
    public void onError(VolleyError error) {
        LoaderDialog.getInstance().dismiss(handler);
    }
}
