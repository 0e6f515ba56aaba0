// Stand-in for the esafirm image-picker (com.esafirm.imagepicker), which is not served here: the
// library's Kotlin top-level createImagePickerIntent, as Java sees it.
package com.esafirm.imagepicker.features;

import android.content.Context;
import android.content.Intent;

public final class ImagePickerLauncherKt {
    private ImagePickerLauncherKt() {
    }

    public static Intent createImagePickerIntent(Context context, ImagePickerConfig config) {
        Intent intent = new Intent(context, ImagePickerActivity.class);
        intent.putExtra(ImagePickerConfig.class.getSimpleName(), config);
        return intent;
    }
}
