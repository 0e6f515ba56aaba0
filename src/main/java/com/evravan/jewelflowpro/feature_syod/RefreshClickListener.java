/*
 * The owner is read from the adapter at click time, not stored at construction, so the picker
 * opens on whatever owner the adapter holds then.
 */
package com.evravan.jewelflowpro.feature_syod;

import android.view.View;

/**
 * Passes the adapter's owner to SubmitYourOwnDesign.openImagePicker on each click.
 */
public final class RefreshClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign.ImageAdapter imageAdapter;

    public RefreshClickListener(SubmitYourOwnDesign.ImageAdapter imageAdapter) {
        this.imageAdapter = imageAdapter;
    }

    @Override
    public void onClick(View view) {
        SubmitYourOwnDesign.openImagePicker(imageAdapter.owner);
    }
}
