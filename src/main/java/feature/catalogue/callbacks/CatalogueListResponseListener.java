/*
 * Parses one page of the user's catalogue list from the server and feeds it into the catalogue
 * screen. onStart raises the activity's loading flag, and both onSuccess and onError lower it
 * again, so the screen can tell when a request is running. Parsed entries are appended to the
 * activity's shared catalogues list. The adapter is set up whenever that list is not empty, and
 * the empty state is shown for an empty reply, a parse error or a network error.
 */
package feature.catalogue.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import app.catalogue.AppState;

public final class CatalogueListResponseListener implements ApiClient.ApiCallback {
    public final MyCatalogueActivity activity;

    public CatalogueListResponseListener(MyCatalogueActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.loading = true;
    }

    @Override
    public void onSuccess(String response) {
        MyCatalogueActivity activity = this.activity;

        try {
            // Only the exact text "[]" takes this branch; any other empty array goes to the parse
            // branch and adds nothing.
            if (response.equals("[]")) {
                activity.hasMore = true;
                MyCatalogueActivity.showEmptyState(activity);
            } else {
                JSONArray resArray = new JSONArray(response);

                // hasMore is true when the page is shorter than the mycatalogue_listing_row_size
                // setting, e.g. 7 items against a row size of 10. A non-numeric setting throws
                // NumberFormatException, which the JSONException handler below does not catch.
                activity.hasMore = resArray.length() < Integer.parseInt(AppState.getInstance().settingsMap.get("mycatalogue_listing_row_size"));
                for (int i = 0; i < resArray.length(); ++i) {
                    JSONObject resObject = resArray.getJSONObject(i);
                    CatalogueItem item = new CatalogueItem();
                    item.catalogueId = resObject.getString("id");
                    item.catalogueName = resObject.getString("catalogue_name");
                    item.productCount = resObject.getString("product_count");
                    if (resObject.has("which_master")) {
                        item.whichMaster = resObject.getString("which_master");
                    }
                    if (resObject.has("can_delete")) {
                        item.canDelete = resObject.getString("can_delete");
                    }
                    if (resObject.has("image")) {
                        item.image = resObject.getString("image");
                    } else {
                        item.image = "";
                    }
                    activity.catalogues.add(item);
                }
            }

            if (activity.catalogues.size() > 0) {
                MyCatalogueActivity.setupAdapter(activity);
            }

        } catch (JSONException e) {
            e.printStackTrace();
            MyCatalogueActivity.showEmptyState(activity);
        }

        activity.loading = false;
    }

    @Override
    public void onError(VolleyError error) {
        activity.loading = false;
        MyCatalogueActivity activity = this.activity;
        MyCatalogueActivity.showEmptyState(activity);
    }
}
