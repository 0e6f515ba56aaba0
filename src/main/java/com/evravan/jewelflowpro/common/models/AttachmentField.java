package com.evravan.jewelflowpro.common.models;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

/**
 * A picture field of a form (profile picture): its image view and reset link, the picked file
 * and the stored file name (value) sent with the form.
 */
public final class AttachmentField {
    public ImageView imageView;
    public View resetView;
    public Uri file;
    public Uri uri;
    public Uri imageUri;
    public String value;
    public String url;

    public AttachmentField() {
    }
}
