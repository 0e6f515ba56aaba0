package listeners;

import androidx.core.view.GravityCompat;

import com.android.volley.VolleyError;

import app.dialogs2.LoaderDialog;
import app.dialogs2.ToastHelper;
import app.home.ProductSelectionHandler;

import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_home.MainActivity;

import db.ApiClient;

import java.util.ArrayList;

import org.json.JSONArray;

/**
 * Reply of FetchCat for one collection: its categories open in the subcategory list, under the
 * collection's name.
 */
public final class CollectionCategoryHandler implements ApiClient.ApiCallback {
    public final MainActivity activity;
    public final String fromWhere;
    public final DesignItem collection;
    public final String catName;
    public final ProductSelectionHandler listener;

    public CollectionCategoryHandler(MainActivity activity, String fromWhere, DesignItem collection, String catName,
                                     ProductSelectionHandler listener) {
        this.activity = activity;
        this.fromWhere = fromWhere;
        this.collection = collection;
        this.catName = catName;
        this.listener = listener;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        if (fromWhere.equalsIgnoreCase("homeScreen")) {
            LoaderDialog.getInstance().dismiss(activity);
        }
        ArrayList<DesignItem> categories = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(response);
            for (int i = 0; i < array.length(); i++) {
                MainActivity.parseCategory(array.getJSONObject(i), categories);
            }
        } catch (Exception e) {
            e.printStackTrace();
            ToastHelper.showToast(activity, 0, "Categories could not be loaded");
            return;
        }
        if (activity.getSupportFragmentManager().isStateSaved()) return; // the user left home (another screen, or Back) before the list came: its fragments can't change now
        if (activity.drawerLayout != null) {
            activity.drawerLayout.closeDrawer(GravityCompat.START);
        }
        // From the home body (listener set) the list opens in "category" mode, as the home's category
        // handler opens one; either way it is titled with the collection's name.
        activity.openSubcategoryFragment(catName, listener != null ? "category" : collection.description, categories);
    }

    @Override
    public void onError(VolleyError error) {
        if (fromWhere.equalsIgnoreCase("homeScreen")) {
            LoaderDialog.getInstance().dismiss(activity);
        }
        ToastHelper.showToast(activity, 0, "Categories could not be loaded");
    }
}
