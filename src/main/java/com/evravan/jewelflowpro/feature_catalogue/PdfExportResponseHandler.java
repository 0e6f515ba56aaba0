package com.evravan.jewelflowpro.feature_catalogue;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;

import app.util3.AppUtils;

import feature.catalogue.callbacks.CatalogueItem;

import images.SelectableImage;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;

import db.ApiClient;

import org.json.JSONObject;

/**
 * Drives a PDF export request. On start it shows the shared loader. When ack is "1" it builds a
 * download URL from the reply's old_url plus the chosen per-page count, downloads the file named
 * after the catalogue, then shares it. The loader stays up through the download and is dismissed
 * in the download callback, or on each failure path before its toast.
 */
public final class PdfExportResponseHandler implements ApiClient.ApiCallback {

    public final MyCatalogueActivity activity;
    public final SelectableImage printSettings;
    public final CatalogueItem exportInfo;

    public PdfExportResponseHandler(MyCatalogueActivity activity, SelectableImage printSettings, CatalogueItem exportInfo) {
        this.activity = activity;
        this.printSettings = printSettings;
        this.exportInfo = exportInfo;
    }

    @Override
    public final void onStart() {
        LoaderDialog.getInstance().showLoader(activity);
    }

    @Override
    public final void onSuccess(String response) {
        try {
            JSONObject obj = new JSONObject(response);
            if (obj.getString("ack").equals("1")) {
                // For an old_url ending in "?id=5" and a perPage of "4", the URL ends in
                // "?id=5&mode=export_pdf&print_per_page=4". The added parameters start with "&",
                // so they join an existing query string, and the cast requires perPage to hold a
                // String.
                String pdfUrl = obj.getString("old_url")
                        + "&mode=export_pdf&print_per_page=" + (String) printSettings.perPage;
                AppUtils.startPdfDownload(activity, pdfUrl, exportInfo.catalogueName + ".pdf", uri -> {
                    LoaderDialog.getInstance().dismiss(activity);
                    AppUtils.sharePdf(activity, uri);
                });
            } else {
                // Dismiss here, because no download callback will run to close the loader.
                LoaderDialog.getInstance().dismiss(activity);
                ToastHelper.showToast(activity, 0, obj.getString("err"));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
            LoaderDialog.getInstance().dismiss(activity);
            ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public final void onError(VolleyError error) {
        LoaderDialog.getInstance().dismiss(activity);
        ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
    }
}
