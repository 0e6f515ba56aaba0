/*
 * Opens the image picker from the grid's add tile with camera and gallery enabled, capping the
 * selection at the adapter's remaining count. In order, picked images are appended to the
 * adapter's list, the grid is refreshed, remaining is recomputed and the listener is told of the
 * new list.
 */
package adapter;

import android.view.View;

import app.dialogs2.ImagePickerManager;
import com.esafirm.imagepicker.model.Image;

import callbacks.ImagePickListener;


import java.util.ArrayList;

public final class ImagePickerClickListener implements View.OnClickListener {

    public final ImageAdapter2 adapter;

    public ImagePickerClickListener(ImageAdapter2 adapter) {
        this.adapter = adapter;
    }

    @Override
    public void onClick(View v) {
        ImagePickerManager pickerManager = ImagePickerManager.create(adapter.activity);
        pickerManager.cameraEnabled = true;

        pickerManager.galleryEnabled = true;
        // E.g. maxImages 5 with 2 images gives remaining 3, so at most 3 can be picked.
        pickerManager.maxCount = adapter.remaining;

        pickerManager.callback = new ImagePickListener() {
            @Override
            public void onImagesPicked(ArrayList<Image> pathList) {
                // The list may not exist yet if setImages was never called.
                if (adapter.images == null) {
                    adapter.images = new ArrayList<>();
                }
                adapter.images.addAll(pathList);
                adapter.notifyDataSetChanged();
                // Unlike the delete path, remaining is updated before the listener runs, so the
                // listener sees the new count.
                if (adapter.images.size() > 0) {
                    adapter.remaining = adapter.maxImages - adapter.images.size();
                } else {
                    adapter.remaining = adapter.maxImages;
                }
                if (adapter.listener != null)
                    adapter.listener.onImagesChanged(adapter.images);
            }
        };
        // The manager is stored on the adapter before it is shown, so the adapter holds the active
        // picker.
        adapter.picker = pickerManager;
        adapter.picker.showPickerSheet();
    }
}
