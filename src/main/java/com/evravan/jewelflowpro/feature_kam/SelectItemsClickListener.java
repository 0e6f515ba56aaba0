/*
 * Opens an image picker with camera and gallery for KamCompleteOrder. It caps the number picked at
 * the activity's remaining allowance. Picked images are appended to the adapter's list, and a new
 * ImageAdapter over that same list is installed on the recycler. The activity's initialImageLimit
 * is then recomputed from the new count. The picker manager is stored on the activity before its
 * sheet is shown.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.dialogs2.ImagePickerManager;

import android.view.View;

import callbacks.ImagePickListener;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;

public final class SelectItemsClickListener implements View.OnClickListener {
    public final KamCompleteOrder.ImageAdapter itemAdapter;

    public SelectItemsClickListener(KamCompleteOrder.ImageAdapter itemAdapter) {
        this.itemAdapter = itemAdapter;
    }

    @Override
    public void onClick(View view) {
        KamCompleteOrder activity = itemAdapter.activity;
        ImagePickerManager mgr = ImagePickerManager.create(activity);
        mgr.cameraEnabled = true;
        mgr.galleryEnabled = true;
        // The cap is the remaining allowance: maxImages 5 with 2 images already chosen allows 3.
        mgr.maxCount = activity.initialImageLimit;
        mgr.callback =
                new ImagePickListener() {
                    @Override
                    public void onImagesPicked(ArrayList<Image> images) {
                        // The list is created on first pick so addAll has a target.
                        if (itemAdapter.images == null) {
                            itemAdapter.images = new ArrayList<>();
                        }
                        itemAdapter.images.addAll(images);
                        // A fresh adapter is built over the same list object and set on the
                        // recycler, instead of notifying the current adapter.
                        KamCompleteOrder.ImageAdapter adapter =
                                itemAdapter.activity.new ImageAdapter(itemAdapter.images);
                        itemAdapter.activity.imageRecycler.setAdapter(adapter);
                        // With maxImages 5 and 4 images after the pick, the limit becomes 1; an
                        // empty list restores maxImages.
                        if (itemAdapter.images.size() > 0) {
                            itemAdapter.activity.initialImageLimit =
                                    itemAdapter.activity.maxImages - itemAdapter.images.size();
                        } else {
                            itemAdapter.activity.initialImageLimit =
                                    itemAdapter.activity.maxImages;
                        }
                    }
                };
        // The manager is kept on the activity as resultHandler, then its picker sheet is shown
        // from there.
        activity.resultHandler = mgr;
        activity.resultHandler.showPickerSheet();
    }
}
