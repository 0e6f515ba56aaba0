// Stand-in for the esafirm image-picker's ImagePickerActivity
// (com.esafirm.imagepicker.features.ImagePickerActivity), which is not served here. It picks
// nothing: it closes at once with RESULT_CANCELED and no images, as when the user backs out.
package com.esafirm.imagepicker.features;

import android.app.Activity;
import android.os.Bundle;

public class ImagePickerActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setResult(RESULT_CANCELED);
        finish();
    }
}
