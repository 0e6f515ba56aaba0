/*
 * Parses one page of the user's saved PDF catalogue files and shows them on the catalogue screen.
 * onStart raises the activity's loading flag, and onSuccess and onError both lower it. Each entry
 * becomes a FileItem appended to the shared pdfCatalogues list, and the adapter is set up whenever
 * that list holds anything. When the list is empty, the list view is hidden and the no-records
 * message is shown instead.
 */
package feature.catalogue.callbacks;

import android.annotation.SuppressLint;
import android.view.View;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.FileItem;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;

public final class FileListResponseListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;

    public FileListResponseListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loading = true;
    }

    @Override
    @SuppressLint("NotifyDataSetChanged")
    public void onSuccess(String response) {
        MyCatalogueActivity activity = this.activity;

        try {
            // Only the exact text "[]" counts as an empty page here; the empty message appears
            // only if no earlier page has loaded.
            if (response.equals("[]")) {
                activity.hasMore = true;
                if (activity.pdfCatalogues.size() == 0) {
                    activity.recyclerView.setVisibility(View.GONE);
                    activity.emptyView.setVisibility(View.VISIBLE);
                    activity.emptyText.setText(activity.getString(R.string.no_records_found));
                }
            } else {
                JSONArray resArray = new JSONArray(response);

                // hasMore is true when fewer entries arrive than the mycatalogue_listing_row_size
                // setting, e.g. 4 entries with a row size of 10.
                activity.hasMore = resArray.length() < Integer.parseInt(AppState.getInstance().settingsMap.get("mycatalogue_listing_row_size"));
                for (int i = 0; i < resArray.length(); ++i) {
                    JSONObject resObject = resArray.getJSONObject(i);
                    FileItem item = new FileItem();
                    // The id is read but not kept; an entry without it still throws JSONException
                    // and stops parsing.
                    resObject.getString("id");
                    item.title = resObject.getString("file_display_name");
                    item.fileName = resObject.getString("file_name_saved");
                    // pdf_icon is optional; without it, thumbnailPath keeps FileItem's default.
                    if (resObject.has("pdf_icon")) {
                        item.thumbnailPath = resObject.getString("pdf_icon");
                    }
                    // Items are appended, so pages add up. Entries parsed before a bad one stay in
                    // the list, and the adapter is still set up for them.
                    activity.pdfCatalogues.add(item);
                }
            }

            if (activity.pdfCatalogues.size() > 0) {
                MyCatalogueActivity.setupAdapter(activity);
            }

        } catch (JSONException e) {
            e.printStackTrace();

            if (activity.pdfCatalogues.size() == 0) {
                activity.recyclerView.setVisibility(View.GONE);
                activity.emptyView.setVisibility(View.VISIBLE);
                activity.emptyText.setText(activity.getString(R.string.no_records_found));
            } else {
                MyCatalogueActivity.setupAdapter(activity);
            }
        }

        activity.loading = false;
    }

    @Override
    public void onError(VolleyError error) {
        activity.loading = false;
        MyCatalogueActivity activity = this.activity;
        // On a network error, files already listed from earlier pages stay on screen; the empty
        // view replaces them only when none were loaded.
        if (activity.pdfCatalogues.size() == 0) {
            activity.recyclerView.setVisibility(View.GONE);
            activity.emptyView.setVisibility(View.VISIBLE);
            activity.emptyText.setText(activity.getString(R.string.no_records_found));
        }
    }
}
