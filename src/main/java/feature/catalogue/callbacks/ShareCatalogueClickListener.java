/*
 * Starts sharing a catalogue's images when its share control is clicked, resetting the activity's
 * share state before calling the activity's shareImage.
 */
package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import java.io.File;

public final class ShareCatalogueClickListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public ShareCatalogueClickListener(MyCatalogueActivity context, CatalogueItem catalogue) {
        this.activity = context;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        // Clear images left over from an earlier share before starting a new one
        MyCatalogueActivity.deleteRecursively(new File(activity.getExternalCacheDir() + "/image_share"));
        // The index, flag and catalogue are set before shareImage runs, so it starts from a fresh
        // state for this catalogue.
        activity.shareIndex = 0;
        activity.sharing = true;
        activity.shareCatalogue = this.catalogue;
        activity.shareImage(catalogue,0,activity.pageSize);
    }
}
