package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/**
 * Option four of a catalogue's options sheet (always shown): shares the catalogue's images page by
 * page (ShareCatalogueClickListener).
 */
public final class SortOptionFourListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public SortOptionFourListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
        new ShareCatalogueClickListener(activity, catalogue).onClick(v);
    }
}
