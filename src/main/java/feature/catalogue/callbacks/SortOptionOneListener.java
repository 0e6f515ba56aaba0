/*
 * Runs when option one is picked. The sheet is closed first, then CatalogueLinkRequest fetches the
 * link and ShareLinkResponseListener gets the reply together with the catalogue.
 */
package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/**
 * Option one of a catalogue's options sheet: shares the catalogue's link as text (ShareLinkResponseListener).
 */
public final class SortOptionOneListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public SortOptionOneListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        // The field is null when no sheet is open, because SortSheetDismissListener clears it on
        // dismiss.
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
        CatalogueLinkRequest.send(activity, catalogue, new ShareLinkResponseListener(activity, catalogue));
    }
}
