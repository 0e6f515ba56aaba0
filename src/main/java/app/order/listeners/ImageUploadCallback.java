/*
 * Receives progress and completion events from an image upload on the finalize-order screen. Its
 * three public fields are untyped and are cast in onComplete to a String of image keys, a
 * String-to-String map of request parameters, and the FinalizeOrderActivity. They must therefore
 * hold those types before the upload completes. On completion the key string, minus its last two
 * characters, gives the card names, and then the activity either saves the session when
 * isSessionMode is "Yes" or places the order with the same parameters.
 */
package app.order.listeners;

import android.util.Log;

import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import callbacks.UploadProgressListener;

import java.util.HashMap;

import logging.Logger2;

/**
 * Upload listener: logs progress and, once done, stores the uploaded
 * card names and continues with the session or the order.
 */
public final class ImageUploadCallback implements UploadProgressListener {
    /**
     * This holds the joined uploaded names, and onComplete strips the last two characters from it.
     */
    public Object imageKeys;
    public Object params;
    public Object activity;

    @Override
    public void onProgress(int current, int total) {
        Logger2.log("syod_file_upload", current + " / " + total + " Images Uploaded");
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onComplete() {
        HashMap<String, String> params = (HashMap<String, String>) this.params;
        FinalizeOrderActivity activity = (FinalizeOrderActivity) this.activity;
        String imageKeys = (String) this.imageKeys;
        if (imageKeys != null && imageKeys.length() > 0) {
            // Dropping the last two characters turns "f.jpg@@b.jpg@@" into "f.jpg@@b.jpg", which
            // splits into front f.jpg and back b.jpg.
            String substring = imageKeys.substring(0, imageKeys.length() - 2);
            Log.d("subStrring", "" + substring);
            if (substring.contains("@@")) {
                String[] spt = substring.split("@@");
                activity.frontCardName = spt[0];
                activity.backCardName = spt[1];
            } else {
                // A single name becomes the back card only in session mode with sessionBackEdited
                // set, and otherwise it becomes the front card.
                if (activity.isSessionMode.equals("Yes")) {
                    if (activity.sessionBackEdited) {
                        activity.backCardName = substring;
                    } else {
                        activity.frontCardName = substring;
                    }
                } else {
                    activity.frontCardName = substring;
                }
            }
            if (activity.isSessionMode.equals("Yes")) {
                activity.saveSession(params);
            } else {
                activity.placeOrder(params);
            }
            Log.d("uploadstring", "" + imageKeys.substring(0, imageKeys.length() - 2));
        } else if (activity.isSessionMode.equals("Yes")) {
            activity.saveSession(params);
        } else {
            activity.placeOrder(params);
        }
    }
}
