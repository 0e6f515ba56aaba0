/*
 * Opens the image picker from a list row's add control, allowing camera, gallery and cropping with
 * single selection and capped at storeEdit.remainingSlots. Picked images are appended to the row's
 * locatorList. A fresh LocatorAdapter over that list is set on the recycler view, and
 * remainingSlots is recomputed so the next pick is capped by what is left.
 */
package com.evravan.jewelflowpro.feature_store;

import android.util.Log;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.dialogs2.ImagePickerManager;

import callbacks.ImagePickListener;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;

// Add image — opens the image picker and shows the picked images in the list
public final class AddImageClickListener implements View.OnClickListener {

    public final StoreEdit.LocatorAdapter holder;

    public AddImageClickListener(StoreEdit.LocatorAdapter holder) {
        this.holder = holder;
    }

    @Override
    public final void onClick(View v) {
        ImagePickerManager picker = ImagePickerManager.create(holder.storeEdit.activity);
        picker.cameraEnabled = true;
        picker.galleryEnabled = true;
        picker.cropEnabled = true;

        picker.multiSelect = false;
        // The cap is whatever slot count is left after earlier picks or deletions.
        picker.maxCount = holder.storeEdit.remainingSlots;
        picker.callback = new ImagePickListener() {
            @Override
            public final void onImagesPicked(ArrayList<Image> selected) {
                Log.d("onImagePicked", "" + selected);
                // The list is created on first use so the pick can always append to it.
                if (holder.locatorList == null) {
                    holder.locatorList = new ArrayList<>();
                }
                holder.locatorList.addAll(selected);

                // A new adapter is built and set rather than notifying the old one, so the
                // recycler view rebinds every row over the grown list.
                StoreEdit.LocatorAdapter adapter = holder.storeEdit.new LocatorAdapter(holder.locatorList);
                holder.storeEdit.binding.recyclerView.setAdapter(adapter);

                // With maxLocators 5 and 2 images the result is 3 slots left; an empty list
                // restores the full 5.
                if (holder.locatorList.size() > 0) {
                    holder.storeEdit.remainingSlots = holder.storeEdit.maxLocators - holder.locatorList.size();
                } else {
                    holder.storeEdit.remainingSlots = holder.storeEdit.maxLocators;
                }
            }
        };
        // The picker is stored in storeEdit.imagePicker (which gets the activity results) before its
        // sheet is shown.
        holder.storeEdit.imagePicker = picker;
        holder.storeEdit.imagePicker.showPickerSheet();
    }
}
