/*
 * Opens the matrix listing screen for one home-screen product section when its view is clicked.
 * The section is looked up by its stored index in fragment.productSections at click time, so that
 * list must still hold the section at that index. One of two display modes is chosen from the
 * section's view-all setting, and the section's count, image type and inventory type are passed
 * through unchanged.
 */
package app.home;

import android.view.View;

import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

public final class FeaturedClickListener implements View.OnClickListener {
    public final HomeFragment fragment;
    public final int position;

    public FeaturedClickListener(HomeFragment fragment, int position) {
        this.fragment = fragment;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        String displayMode;
        String featured_name_based_id;
        String appBarTitle;
        String catId;

        // A "featured" value (any case) lists the section's own products by its id. Any other
        // value runs a category filter using viewAllCatId. The identifier that the chosen mode
        // does not use is passed as an empty string.
        if(fragment.productSections.get(position).viewAllBased.equalsIgnoreCase("featured")) {
            featured_name_based_id = fragment.productSections.get(position).id;
            appBarTitle = fragment.productSections.get(position).name;
            displayMode = "featuredBased";
            catId = "";
        }else{
            catId = fragment.productSections.get(position).viewAllCatId;
            appBarTitle = fragment.productSections.get(position).name;
            displayMode = "filter";
            featured_name_based_id = "";
        }

        // Count, image type and inventory type are taken as the strings the home response supplied
        // and are not parsed here.
        String count = fragment.productSections.get(position).productCount;
        String lytMode = fragment.productSections.get(position).imageType;
        String inventoryType = fragment.productSections.get(position).designInventory;
        MatrixActivity.launchCategoryMatrix(fragment.getActivity(), displayMode, catId, featured_name_based_id, appBarTitle,  count, lytMode, inventoryType);
    }
}
