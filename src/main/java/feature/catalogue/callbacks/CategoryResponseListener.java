/*
 * Turns the category reply into a tree of ModelCatalogCat and passes it to the screen in one call.
 * Any parse failure shows a no-data toast instead of a partial list, and a network error shows the
 * server-error toast.
 */
package feature.catalogue.callbacks;

import com.android.volley.VolleyError;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ModelCatalogCat;
import com.evravan.jewelflowpro.feature_catalogue.CatalogueCategory;

import app.dialogs2.ToastHelper;

import db.ApiClient;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Reply of FetchCat/category_for_mycatalogue: an array of categories (id, cat_name, product_count,
 * subcategory[] of the same shape), shown by CatalogueCategory.
 */
public final class CategoryResponseListener implements ApiClient.ApiCallback {
    public final CatalogueCategory activity;

    public CategoryResponseListener(CatalogueCategory activity) {
        this.activity = activity;
    }

    /**
     * Recursive: each subcategory array is parsed with this same method. For example,
     * [{"id":"1","cat_name":"Rings","product_count":"4","subcategory":[{"id":"2",…}]}] gives one
     * category holding one child. getString throws if id, cat_name or product_count is missing,
     * which aborts the whole parse.
     */
    static ArrayList<ModelCatalogCat> parse(JSONArray array) throws JSONException {
        ArrayList<ModelCatalogCat> list = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) {
            JSONObject o = array.getJSONObject(i);
            ModelCatalogCat cat = new ModelCatalogCat();
            cat.id = o.getString("id");
            cat.cat_name = o.getString("cat_name");
            cat.product_count = o.getString("product_count");
            // A missing or non-array subcategory leaves that field as ModelCatalogCat sets it by
            // default.
            JSONArray sub = o.optJSONArray("subcategory");
            if (sub != null) cat.subcategory = parse(sub);
            list.add(cat);
        }
        return list;
    }

    @Override
    public void onStart() {
    }

    @Override
    public void onSuccess(String response) {
        try {
            activity.showCategories(parse(new JSONArray(response)));
        } catch (JSONException e) {
            e.printStackTrace();
            // Also reached when the reply is not a JSON array, for example an object or plain
            // text.
            ToastHelper.showToast(activity, 0, activity.getString(R.string.msg_no_data));
        }
    }

    @Override
    public void onError(VolleyError error) {
        ToastHelper.showToast(activity, 0, activity.getString(R.string.server_err));
    }
}
