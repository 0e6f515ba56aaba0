/*
 * Decides what a tap on a category row does on the category selection screen. Taps outside the
 * list bounds are ignored. In pdf_catalogue mode the tapped category's id and name open
 * MyCatalogueActivity in pdf mode. Otherwise a category with sub-categories pushes a
 * CategoryTreeFragment carrying them, and a category without any ends the selection through
 * finishWithSelection.
 */
package category.listeners;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import app.category.fragments.CategoryTreeFragment;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.DesignItem;
import com.evravan.jewelflowpro.feature_catalogue.MyCatalogueActivity;
import com.evravan.jewelflowpro.feature_category.CatSelectionActivity;

import future.FragmentUtils;

import java.util.ArrayList;

public final class CategoryItemClickListener implements AdapterView.OnItemClickListener {

    public final CatSelectionActivity activity;

    public CategoryItemClickListener(CatSelectionActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view,
                            int position, long id) {
        // The bound is checked on categoryRows, while the data below comes from categoryList, so
        // the two lists must line up by index.
        if (position < 0
                || position >= activity.categoryRows.size()) {
            return;
        }

        // PDF catalogue mode: open MyCatalogueActivity
        if (activity.useMode.equalsIgnoreCase("pdf_catalogue")) {
            // This branch runs when useMode matches pdf_catalogue in any case. It returns without
            // finishing, so this screen stays under MyCatalogueActivity.
            String catId   = activity.categoryList
                    .get(position).designId;
            String catName = activity.categoryList
                    .get(position).designName;
            Intent intent = new Intent(
                    activity,
                    MyCatalogueActivity.class);
            intent.putExtra("mode",    "pdf");
            intent.putExtra("catId",   catId);
            intent.putExtra("catName", catName);
            activity.startActivity(intent);
            return;
        }

        // Check for sub-categories
        ArrayList<DesignItem> subCategories =
                activity.categoryList.get(position).subItems;
        String catId          = activity.categoryList
                .get(position).designId;
        String catName        = activity.categoryList
                .get(position).designName;
        String catDescription = activity.categoryList
                .get(position).description;

        // A null or empty subItems list counts as a leaf, so categories given an empty list, as
        // CategoryLoadListener does, are selected directly.
        if (subCategories != null && !subCategories.isEmpty()) {
            // Has sub-categories: push CategoryTreeFragment
            activity.fragmentManager =
                    activity.getSupportFragmentManager();
            CategoryTreeFragment fragment =
                    new CategoryTreeFragment();
            activity.fragmentTransaction =
                    activity.fragmentManager.beginTransaction();
            Bundle bundle = new Bundle();
            bundle.putParcelableArrayList(
                    "subcat", subCategories);
            // The fragment receives the activity's current selectedCatTreeIds, this category's id
            // as the start of the tree path, and its name.
            bundle.putString("selectedCatTreeIds",
                    activity.selectedCatTreeIds);
            bundle.putString("catTreeIds", catId);
            bundle.putString("catName", catName);
            fragment.setArguments(bundle);
            activity.fragmentTransaction.setCustomAnimations(
                    R.anim.slide_in,
                    R.anim.slide_out,
                    R.anim.slide_back_in,
                    R.anim.slide_back_out);
            // replace swaps out whatever fragment fills that container. The back-stack entry lets
            // Back return to the top-level list using the reverse animations.
            activity.fragmentTransaction.replace(
                    R.id.id_7f0a0660, fragment, null);
            activity.fragmentTransaction
                    .addToBackStack("subcat1");
            activity.fragmentTransaction.commit();
            // Running the pending transactions makes the commit take effect now rather than on a
            // later pass of the main thread.
            activity.getSupportFragmentManager().executePendingTransactions();
        } else {
            // No sub-categories: select this category
            // a top-level leaf's path is its own id (CategoryTreeFragment passes the path down to its leaf)
            activity.finishWithSelection(
                    catId, catId,
                    catName, catDescription);
        }
    }
}
