/*
 * Lists catalogue categories with a name and a product-count badge and, on tap, either opens
 * another CatalogueCategory screen for a category's subcategories or launches the matrix for that
 * category. onCreateViewHolder inflates cat_list_item, finds the required children itself and
 * wraps them in an AnalyticsCrashBridge kept on the holder, which onBindViewHolder then fills and
 * colours. The listener field must hold a CatalogueCategory, since the click handler casts it to
 * read the activity and the catalogue id, name and master.
 */
package app.catalogue.adapter;

import app.catalogue.AppState;
import app.helpers.AppUtils;
import app.util2.AnalyticsCrashBridge;

import android.content.Intent;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.common.models.ModelCatalogCat;
import com.evravan.jewelflowpro.feature_catalogue.CatalogueCategory;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;

public final class CategoryAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Indexed by binding position both on bind and on tap.
     */
    public ArrayList<ModelCatalogCat> categories;
    public CategoryClickListener listener;
    /**
     * Colours applied to every row at bind time for the divider, the badge text and the badge
     * fill; none are computed in this class.
     */
    public int dividerColor;
    public int badgeTextColor;
    public int badgeBgColor;

    /**
     * Declares no methods; the adapter uses the field only to hold the CatalogueCategory it casts
     * back to.
     */
    public interface CategoryClickListener {
    }

    public final class CategoryViewHolder extends RecyclerView.ViewHolder {
        /**
         * Set by onCreateViewHolder right after construction; onBindViewHolder reads the row,
         * divider, name and badge views from it.
         */
        public AnalyticsCrashBridge binding;

        public CategoryViewHolder(View view) {
            super(view);
        }
    }

    @Override
    public final int getItemCount() {
        return this.categories.size();
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The row index comes from the holder's binding position instead of the position argument,
        // and the same lookup is repeated at tap time so a click reads the row the holder shows
        // then.
        int bindingAdapterPosition = holder.getBindingAdapterPosition();
        final CategoryViewHolder categoryViewHolder = (CategoryViewHolder) holder;
        // Name and count are appended to an empty string, so a null value shows as the text
        // "null".
        ModelCatalogCat modelCatalogCat = this.categories.get(bindingAdapterPosition);
        ((TextView) categoryViewHolder.binding.third).setText("" + modelCatalogCat.cat_name);
        ((TextView) categoryViewHolder.binding.latch).setText("" + modelCatalogCat.product_count);
        // Upper case applies only for the value "upper_case"; any other value turns it off again,
        // which recycled rows need.
        if (AppState.getInstance().settingsMap.get("category_text_case").equalsIgnoreCase("upper_case")) {
            ((TextView) categoryViewHolder.binding.third).setAllCaps(true);
        } else {
            ((TextView) categoryViewHolder.binding.third).setAllCaps(false);
        }
        ((RelativeLayout) categoryViewHolder.binding.second).setBackgroundColor(AppUtils.getConfigColor("menu_cell_bg_color"));
        ((TextView) categoryViewHolder.binding.third).setTextColor(AppUtils.getConfigColor("menu_cell_fg_color"));
        ((View) categoryViewHolder.binding.first).setBackgroundColor(this.dividerColor);
        ((TextView) categoryViewHolder.binding.latch).setTextColor(this.badgeTextColor);
        ((TextView) categoryViewHolder.binding.latch).setBackgroundResource(R.drawable.badge_gradient);
        ((GradientDrawable) ((TextView) categoryViewHolder.binding.latch).getBackground()).setColor(this.badgeBgColor);
        ((RelativeLayout) categoryViewHolder.binding.second).setOnClickListener(new View.OnClickListener() {
            @Override
            public final void onClick(View view) {
                // The listener must be the CatalogueCategory screen; the cast fails for any other
                // CategoryClickListener.
                CatalogueCategory catalogueCategory = (CatalogueCategory) CategoryAdapter.this.listener;
                ModelCatalogCat modelCatalogCat =
                        CategoryAdapter.this.categories.get(categoryViewHolder.getBindingAdapterPosition());
                // A category with at least one subcategory opens a new CatalogueCategory carrying
                // the whole model as "obj" and its own product count; one with an empty
                // subcategory list goes to the matrix with its id plus the catalogue's id, name
                // and master.
                if (modelCatalogCat.subcategory.size() > 0) {
                    Intent intent = new Intent(catalogueCategory.activity, CatalogueCategory.class);
                    intent.putExtra("catalogueId", catalogueCategory.catalogueId);
                    intent.putExtra("catalogue_name", catalogueCategory.catalogueName);
                    intent.putExtra("which_master", catalogueCategory.whichMaster);
                    intent.putExtra("product_count", modelCatalogCat.product_count);
                    intent.putExtra("obj", modelCatalogCat);
                    catalogueCategory.startActivity(intent);
                    catalogueCategory.overridePendingTransition(R.anim.jfanim_slide_in_right,
                            R.anim.jfanim_slide_out_hold);
                    return;
                }
                MatrixActivity.launchMyCatalogue(catalogueCategory.activity,
                        modelCatalogCat.id, catalogueCategory.catalogueId, catalogueCategory.catalogueName,
                        modelCatalogCat.product_count, catalogueCategory.whichMaster);
            }
        });
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        // The root must be a RelativeLayout, since it is cast and used as the holder's view and
        // twice in the binding.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.cat_list_item, viewGroup, false);
        // Id of the first required child view that is missing
        int missingId = R.id.cat_separator;
        // Required children are searched in turn and missingId tracks the first absent one: with
        // separator and badge found but no title view, the exception names listItemTextView.
        View findViewByIdInChildren = AppUtils.findViewByIdInChildren(view, R.id.cat_separator);
        if (findViewByIdInChildren != null) {
            RelativeLayout relativeLayout = (RelativeLayout) view;
            TextView textView = (TextView) AppUtils.findViewByIdInChildren(view, R.id.latch);
            if (textView != null) {
                TextView textView2 = (TextView) AppUtils.findViewByIdInChildren(view, R.id.listItemTextView);
                if (textView2 != null) {
                    CategoryViewHolder categoryViewHolder = new CategoryViewHolder(relativeLayout);
                    categoryViewHolder.binding = new AnalyticsCrashBridge(relativeLayout, findViewByIdInChildren, relativeLayout, textView, textView2);
                    return categoryViewHolder;
                }
                missingId = R.id.listItemTextView;
            } else {
                missingId = R.id.latch;
            }
        }
        throw new NullPointerException(
                "Missing required view with ID: "
                        .concat(view.getResources().getResourceName(missingId)));
    }
}
