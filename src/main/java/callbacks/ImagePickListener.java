package callbacks;

import com.esafirm.imagepicker.model.Image;

import java.util.ArrayList;

/** Receives the images chosen through app.dialogs2.ImagePickerManager. */
public interface ImagePickListener {
    void onImagesPicked(ArrayList<Image> images);
}
