package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/**
 * Option seven of a catalogue's options sheet: sends the catalogue to the users as a notification (get_product_count, then send_message).
 */
public final class SortOptionSevenListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public SortOptionSevenListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
        MyCatalogueActivity.fetchProductCount(activity, "notification", catalogue);
    }
}
