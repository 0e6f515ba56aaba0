/*
 * Sends a category pick on the home screen to the next screen. A one-item list whose parent is
 * collection, in any case, either asks MainActivity to fetch that collection's categories, when
 * the collection_flow_on_app setting is collection_to_category, or opens the matrix screen
 * filtered by the selected item's fields. Every other pick opens the subcategory fragment for the
 * whole list.
 */
package app.home;

import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;

import app.catalogue.AppState;

import callbacks.CategorySelectionListener;

import com.evravan.jewelflowpro.common.models.DesignItem;

public final class CategorySelectionHandler implements CategorySelectionListener {
    public final MixedHomeFragment fragment;

    public CategorySelectionHandler(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemSelected(
            DesignItem selectedItem,
            ArrayList<DesignItem> list,
            String parent
    ) {

        if (list.size() == 1 && parent.equalsIgnoreCase("collection")) {

            // The null test keeps equalsIgnoreCase off a missing setting; a missing value or any
            // other value falls through to the matrix branch.
            if (
                    AppState.getInstance().settingsMap.get("collection_flow_on_app") != null
                            && AppState.getInstance().settingsMap.get("collection_flow_on_app")
                            .equalsIgnoreCase("collection_to_category")
            ) {

                MainActivity mainActivity = (MainActivity) fragment.getActivity();

                // Only the first element is used, which the size check above guarantees exists;
                // ProductSelectionHandler receives the outcome.
                mainActivity.fetchCollectionCategories(
                        list.get(0),
                        list.get(0).designId,
                        list.get(0).designName,
                        "homeScreen",
                        new ProductSelectionHandler(this)
                );

            } else {

                MatrixActivity.launchFeatureMatrix(
                        fragment.getActivity(),
                        "filter",
                        selectedItem.tag,
                        selectedItem.subCategory,
                        selectedItem.designName,
                        selectedItem.description,
                        selectedItem.colorCode,
                        "",
                        "No",
                        null,
                        AppState.getInstance().designType
                );

            }

        } else {

            MixedHomeFragment.openSubcategoryFragment(
                    fragment,
                    list,
                    parent,
                    "category"
            );
        }
    }
}
