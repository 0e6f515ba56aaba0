/*
 * Turns a JSON array reply into categories for the selection screen. Each element's id and name
 * become designId and designName, with an empty sub-item list so every loaded category is a leaf.
 * Each category is appended to the activity's categoryList, and setCategories is then called with
 * that same list. A non-array reply, a missing field or a network error shows the generic error
 * toast.
 */
package category.listeners;

import android.widget.Toast;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public final class CategoryLoadListener
        implements ApiClient.ApiCallback {

    public final CatSelectionActivity activity;

    public CategoryLoadListener(CatSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onStart() { /* no-op */ }

    @Override
    public void onSuccess(String result) {
        try {
            JSONArray jsonArray = new JSONArray(result);
            // Categories are appended to whatever categoryList already holds. If a later element
            // fails, the entries added before it stay in the list, but setCategories is skipped.
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObj = jsonArray.getJSONObject(i);
                DesignItem category = new DesignItem();
                category.designId =
                        jsonObj.getString("id");
                category.designName =
                        jsonObj.getString("name");
                category.subItems = new ArrayList<>();
                activity.categoryList.add(category);
            }
            // The list passed here is the activity's own field; for example, a reply of two
            // objects adds two entries to what it held before.
            activity.setCategories(activity.categoryList);
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(
                    activity, Toast.LENGTH_SHORT,
                    activity.getString(R.string.msg_something_went_wrong));
        }
    }

    @Override
    public void onError(com.android.volley.VolleyError error) {
        ToastHelper.showToast(
                activity, Toast.LENGTH_SHORT,
                activity.getString(
                        R.string.msg_something_went_wrong));
    }
}
