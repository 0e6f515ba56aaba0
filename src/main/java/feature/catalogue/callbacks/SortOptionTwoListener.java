/*
 * Same flow as option one, except that the reply goes to CatalogueShareLinkListener, which is
 * built from the activity alone. Here the catalogue is used only by the link request.
 */
package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

/**
 * Option two of a catalogue's options sheet: copies the catalogue's link to the clipboard (CatalogueShareLinkListener).
 */
public final class SortOptionTwoListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public SortOptionTwoListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        // The field is null when no sheet is open, because SortSheetDismissListener clears it on
        // dismiss.
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
        CatalogueLinkRequest.send(activity, catalogue, new CatalogueShareLinkListener(activity));
    }
}
