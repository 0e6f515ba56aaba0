package app.account.callbacks;

import android.net.Uri;
import android.view.View;

import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.common.models.AttachmentField;
import com.evravan.jewelflowpro.feature_account.EditProfile;

import java.io.File;
import java.util.ArrayList;

import callbacks.ImagePickListener;

/**
 * Takes the picture picked for one picture field of the profile (fieldKey = short code plus the
 * field's position, the key of EditProfile.fieldTags): keeps it as the field's new file, to be
 * uploaded on submit, shows it and offers the reset link.
 */
public final class ProfileFieldSaver implements ImagePickListener {
    public final EditProfile profile;
    public final String fieldKey;
    public final int index;

    public ProfileFieldSaver(EditProfile profile, String fieldKey, int index) {
        this.profile = profile;
        this.fieldKey = fieldKey;
        this.index = index;
    }

    @Override
    public void onImagesPicked(ArrayList<Image> images) {
        if (images == null || images.size() <= index) {
            return;
        }
        Object holder = profile.fieldTags.get(fieldKey);
        if (!(holder instanceof AttachmentField)) {
            return;
        }
        AttachmentField field = (AttachmentField) holder;
        Uri uri = Uri.fromFile(new File(images.get(index).getPath()));
        field.file = uri;
        field.uri = uri;
        field.imageView.setImageURI(uri);
        field.resetView.setVisibility(View.VISIBLE);
    }
}
