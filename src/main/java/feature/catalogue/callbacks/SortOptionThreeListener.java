package feature.catalogue.callbacks;

import android.view.View;

import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_catalogue.PdfExportResponseHandler;

import images.SelectableImage;

/**
 * Option three of a catalogue's options sheet: exports the catalogue as a PDF with one product a page and shares it.
 */
public final class SortOptionThreeListener implements View.OnClickListener {
    public final MyCatalogueActivity activity;
    public final CatalogueItem catalogue;

    public SortOptionThreeListener(MyCatalogueActivity activity, CatalogueItem catalogue) {
        this.activity = activity;
        this.catalogue = catalogue;
    }

    @Override
    public void onClick(View v) {
        if (activity.bottomSheetDialog != null)
            activity.bottomSheetDialog.dismiss();
        CatalogueLinkRequest.send(activity, catalogue, new PdfExportResponseHandler(activity, new SelectableImage("1"), catalogue));
    }
}
