/*
 * Sends the footer bar's tap to the category screen's own back handling, so one tap acts like the
 * system Back key.
 */
package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.CatalogueCategory;

/** Footer bar of CatalogueCategory: goes back one level. */
public final class BackClickListener implements View.OnClickListener {
    public final CatalogueCategory activity;

    public BackClickListener(CatalogueCategory activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        // Whatever CatalogueCategory does on back, such as stepping up one level or closing,
        // happens here too.
        activity.onBackPressed();
    }
}
