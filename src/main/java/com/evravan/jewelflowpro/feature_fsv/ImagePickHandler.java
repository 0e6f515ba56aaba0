/*
 * Receives the picked images, shows the loader, and uploads the first image to S3, with
 * ImageUploadCallback taking over when the transfer ends.
 */
package com.evravan.jewelflowpro.feature_fsv;

import app.catalogue.AppState;

import app.dialogs2.LoaderDialog;

import java.io.File;
import java.util.ArrayList;

import app.s3.S3FileUploader;

import com.esafirm.imagepicker.model.Image;

import callbacks.ImagePickListener;

/**
 * ImagePickListener implementation for FullScreenActivity.
 * Handles the result of the image picker sheet and initiates S3 upload.
 */
public final class ImagePickHandler implements ImagePickListener {

    final FullScreenActivity activity;

    public ImagePickHandler(FullScreenActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onImagesPicked(ArrayList<Image> images) {
        LoaderDialog.getInstance().showLoader(activity);
        S3FileUploader s3Uploader = new S3FileUploader(
                activity,
                new ImageUploadCallback(this, images)
        );
        // Example: searchQuery "abc" gives the folder "abc/image_uploads", and the file keeps the
        // image's own name. Only images.get(0) is sent, so an empty list throws.
        String s3Object = AppState.getInstance().searchQuery + "/image_uploads";
        s3Uploader.uploadFile(s3Object, images.get(0).getName(),
                new File(images.get(0).getPath()));
    }
}
