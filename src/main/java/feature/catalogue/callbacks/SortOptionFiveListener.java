package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_catalogue.PdfExportResponseHandler;

import images.SelectableImage;

/**
 * Option five of a catalogue's options sheet: exports the catalogue as a PDF with two products a page and shares it.
 */
public final class SortOptionFiveListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public SortOptionFiveListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
        CatalogueLinkRequest.send(activity, catalogue, new PdfExportResponseHandler(activity, new SelectableImage("2"), catalogue));
    }
}
