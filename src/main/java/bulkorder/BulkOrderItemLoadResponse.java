/*
 * Loads the category tree for BulkOrderItemActivity. onStart clears the tree, and onSuccess parses
 * each top-level JSON object into it with parseCategory. When not in ADD mode and an edit item
 * exists, it looks up the selected category path and shows that category's notes after the
 * available label. Parse errors and network errors show the same generic toast.
 */
package bulkorder;

import app.dialogs2.ToastHelper;
import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_bulkorder.BulkOrderItemActivity;
import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONObject;

public final class BulkOrderItemLoadResponse implements ApiClient.ApiCallback {
    public final BulkOrderItemActivity activity;

    public BulkOrderItemLoadResponse(BulkOrderItemActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() {
        activity.categoryTree.clear();
    }

    @Override
    public void onSuccess(String str) {
        try {
            JSONArray response = new JSONArray(str);

            for (int i = 0; i < response.length(); i++) {
                JSONObject category = response.getJSONObject(i);
                BulkOrderItemActivity.parseCategory(category, activity.categoryTree);
            }
            // Mode is compared ignoring case. Only edit flows with an editItem update the
            // available text.
            if (!activity.mode.equalsIgnoreCase("ADD") && activity.editItem != null) {
                // The search starts at depth 0 of selectedCategoryPath. A null result means no
                // category in the freshly parsed tree matched.
                DesignItem categoryInfo = BulkOrderItemActivity.findCategory(0, activity.selectedCategoryPath, activity.categoryTree);
				if (categoryInfo == null) {
                    activity.availableRangeView.setText(activity.getString(R.string.available).concat(""));
                }else {
                    activity.availableRangeView.setText(activity.getString(R.string.available).concat(" ") + categoryInfo.notes);
                }
            }
        } catch (Exception e) {
            // A failure while parsing keeps whatever categories were added before it.
            e.printStackTrace();
            ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 0, activity.getString(R.string.something_went_wrong));
    }
}
