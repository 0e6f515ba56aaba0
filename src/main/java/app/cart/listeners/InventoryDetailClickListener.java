/*
 * Opens the matrix screen in single_design_inventory mode for the fragment's current design. It
 * first sets the fragment's whichMaster to inventory_master, so that value is both kept on the
 * fragment and sent along. It then copies the category, collection, sort position, design id and
 * any search, filter and advanced filter maps into a new MatrixParams and starts MatrixActivity.
 */
package app.cart.listeners;

import android.view.View;

import androidx.fragment.app.FragmentActivity;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.HashMap;

import app.catalogue.AppState;
import app.matrix.MatrixParams;

public final class InventoryDetailClickListener implements View.OnClickListener {
    public final CartFragment fragment;

    public InventoryDetailClickListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public final void onClick(View view) {
        CartFragment cartFragment = this.fragment;
        cartFragment.whichMaster = "inventory_master";
        String sortPosition = cartFragment.sortPosition;
        // A missing sort position, or the literal text "null", falls back to AppState.weight.
        if (sortPosition == null || sortPosition.equals("null")) {
            sortPosition = AppState.getInstance().weight;
        } else {
            sortPosition = cartFragment.sortPosition;
        }
        FragmentActivity activity = cartFragment.getActivity();
        String categoryId = cartFragment.categoryId;
        String whichMaster = cartFragment.whichMaster;
        String designMasterId = cartFragment.designItem.designMasterId;
        String collectionId = cartFragment.collectionId;
        HashMap<String, String> searchMap = cartFragment.searchMap;
        HashMap<String, String> filterMap = cartFragment.filterMap;
        HashMap<String, String> advanceFilterMap = cartFragment.advanceFilterMap;
        MatrixParams params = new MatrixParams();
        params.mode = "single_design_inventory";
        params.categoryId = categoryId;
        params.sortPosition = sortPosition;
        params.whichMaster = whichMaster;
        params.designMasterId = designMasterId;
        params.collectionId = collectionId;
        // Each map is merged in only when it is non-null, so a null map leaves the matching
        // MatrixParams map as it was created.
        if (searchMap != null) {
            params.searchMap.putAll(searchMap);
        }
        if (filterMap != null) {
            params.filterMap.putAll(filterMap);
        }
        if (advanceFilterMap != null) {
            params.advanceFilterMap.putAll(advanceFilterMap);
        }
        MatrixActivity.Launcher.start(activity, params, 0);
    }
}
