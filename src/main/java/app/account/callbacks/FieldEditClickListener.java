/*
 * Opens an image picker for one edit-profile field. The picker offers camera, gallery and cropping
 * with at most one image, and hands the result to ProfileFieldSaver under a key built from the
 * field key and its position.
 */
package app.account.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_account.EditProfile;

import app.dialogs2.ImagePickerManager;

public final class FieldEditClickListener implements View.OnClickListener {

    private final EditProfile profile;
    private final FormField field;
    private final int position;

    public FieldEditClickListener(EditProfile profile, FormField field, int position) {
        this.profile = profile;
        this.field = field;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // Adding the position keeps keys apart when a field key repeats; for example, key "doc" at
        // position 3 gives "doc3".
        String fieldKey = field.key + position;
        EditProfile p = profile;
        ImagePickerManager picker = ImagePickerManager.create(p);
        picker.cameraEnabled = true;
        picker.galleryEnabled = true;
        picker.cropEnabled = true;
        picker.multiSelect = true;
        picker.maxCount = 1;
        picker.callback = new ProfileFieldSaver(p, fieldKey, 0);
        // The profile keeps the picker as its activity-result listener, so camera and gallery
        // results reach this picker.
        p.activityResultListener = picker;
        picker.showPickerSheet();
    }
}
