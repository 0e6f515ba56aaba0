/*
 * Holds references to the matrix screen's views, each looked up once by id. inflate builds the
 * view tree and hands its LinearLayout root to the private constructor, which fills every screen
 * field. The two nested classes then do the same for the banner and pagination bar. Both nested
 * classes are given the whole screen root rather than the root of their own included layout, so
 * their ids are searched across the entire tree.
 */
package databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evravan.jewelflowpro.R;

/** The views of layout/activity_matrix (MatrixActivity), with its two included bars. */
public final class ActivityMatrixBinding {
    /**
     * root and mainLayout are set to the same object, so either name reaches the top layout.
     */
    public final LinearLayout root;
    public final LinearLayout mainLayout;
    public final FrameLayout flContainer;
    public final View matrixToolbarBottomLine;
    public final View matrixTotalToolbarBottomLine;
    public final LinearLayout llMatrixToolbar;
    public final LinearLayout llMultiSelectMatrixToolbar;
    public final LinearLayout llOptions;
    public final LinearLayout llSort;
    public final LinearLayout llFilter;
    public final LinearLayout llSelectAll;
    public final LinearLayout llViewStyle;
    public final LinearLayout llAction;
    public final LinearLayout llMore;
    public final LinearLayout llTotal;
    public final LinearLayout llMarkAsSold;
    public final LinearLayout llDelete;
    public final LinearLayout llAvl;
    public final LinearLayout llBottomToolbar;
    public final TextView tvSort;
    public final TextView tvFilter;
    public final TextView tvSelect;
    public final TextView tvViewStyle;
    public final TextView tvAction;
    public final TextView tvTitle;
    public final TextView tvTotalWeight;
    public final TextView tvDone;
    public final TextView tvSold;
    public final TextView tvMarkAsSold;
    public final TextView tvDelete;
    public final TextView tvAvl;
    public final TextView tvSortFilterSeparator;
    public final TextView tvFilterSelectSeparator;
    public final TextView tvSelectViewStyleSeparator;
    public final TextView tvActionSeparator;
    public final TextView tvDeleteSoldSeparator;
    public final TextView tvSoldAvlSeparator;
    public final ImageView ivSort;
    public final ImageView ivFilter;
    public final ImageView ivViewStyle;
    public final ImageView ivAction;
    /**
     * Banner views, found through the screen root; if an id appears more than once in the tree,
     * findViewById returns the first match.
     */
    public final ViewMoreBanner includeAd;
    /**
     * Pagination bar views, found the same way as the banner.
     */
    public final PaginationBar includeAct;

    /** layout/matrix_view_more_banner. */
    public static final class ViewMoreBanner {
        public final LinearLayout llProductReq;
        public final TextView textViewAd;
        public final TextView tvShow;
        public final ImageView ivRight;
        public final ImageView ivLeft;

        /**
         * v is the screen root, not the banner's own view, so an id reused elsewhere in the screen
         * could resolve to a view outside the banner.
         */
        ViewMoreBanner(View v) {
            llProductReq = v.findViewById(R.id.llProductReq);
            textViewAd = v.findViewById(R.id.textViewAd);
            tvShow = v.findViewById(R.id.tvShow);
            ivRight = v.findViewById(R.id.ivRight);
            ivLeft = v.findViewById(R.id.ivLeft);
        }
    }

    /** layout/matrix_pagination_bar. */
    public static final class PaginationBar {
        /**
         * Not a separate container: it is assigned the same view as lytWAC.
         */
        public final LinearLayout root;
        public final LinearLayout lytWAC;
        public final TextView textWAC;
        public final ImageView imgClose;
        public final ImageView imgSelectAll;

        PaginationBar(View v) {
            lytWAC = v.findViewById(R.id.lytWAC);
            // Assigned after lytWAC so that it copies the looked-up view rather than null.
            root = lytWAC;
            textWAC = v.findViewById(R.id.textWAC);
            imgClose = v.findViewById(R.id.imgClose);
            imgSelectAll = v.findViewById(R.id.imgSelectAll);
        }
    }

    /**
     * Each findViewById returns null when the id is absent from the inflated tree, and the field
     * is then left null without any error, so code using a field whose id the layout lacks must
     * check for null.
     */
    private ActivityMatrixBinding(LinearLayout v) {
        root = v;
        mainLayout = v;
        flContainer = v.findViewById(R.id.flContainer);
        matrixToolbarBottomLine = v.findViewById(R.id.matrixToolbarBottomLine);
        matrixTotalToolbarBottomLine = v.findViewById(R.id.matrixTotalToolbarBottomLine);
        llMatrixToolbar = v.findViewById(R.id.llMatrixToolbar);
        llMultiSelectMatrixToolbar = v.findViewById(R.id.llMultiSelectMatrixToolbar);
        llOptions = v.findViewById(R.id.llOptions);
        llSort = v.findViewById(R.id.llSort);
        llFilter = v.findViewById(R.id.llFilter);
        llSelectAll = v.findViewById(R.id.llSelectAll);
        llViewStyle = v.findViewById(R.id.llViewStyle);
        llAction = v.findViewById(R.id.llAction);
        llMore = v.findViewById(R.id.llMore);
        llTotal = v.findViewById(R.id.llTotal);
        llMarkAsSold = v.findViewById(R.id.llMarkAsSold);
        llDelete = v.findViewById(R.id.llDelete);
        llAvl = v.findViewById(R.id.llAvl);
        llBottomToolbar = v.findViewById(R.id.llBottomToolbar);
        tvSort = v.findViewById(R.id.tvSort);
        tvFilter = v.findViewById(R.id.tvFilter);
        tvSelect = v.findViewById(R.id.tvSelect);
        tvViewStyle = v.findViewById(R.id.tvViewStyle);
        tvAction = v.findViewById(R.id.tvAction);
        tvTitle = v.findViewById(R.id.tvTitle);
        tvTotalWeight = v.findViewById(R.id.tvTotalWeight);
        tvDone = v.findViewById(R.id.tvDone);
        tvSold = v.findViewById(R.id.tvSold);
        tvMarkAsSold = v.findViewById(R.id.tvMarkAsSold);
        tvDelete = v.findViewById(R.id.tvDelete);
        tvAvl = v.findViewById(R.id.tvAvl);
        tvSortFilterSeparator = v.findViewById(R.id.tvSortFilterSeparator);
        tvFilterSelectSeparator = v.findViewById(R.id.tvFilterSelectSeparator);
        tvSelectViewStyleSeparator = v.findViewById(R.id.tvSelectViewStyleSeparator);
        tvActionSeparator = v.findViewById(R.id.tvActionSeparator);
        tvDeleteSoldSeparator = v.findViewById(R.id.tvDeleteSoldSeparator);
        tvSoldAvlSeparator = v.findViewById(R.id.tvSoldAvlSeparator);
        ivSort = v.findViewById(R.id.ivSort);
        ivFilter = v.findViewById(R.id.ivFilter);
        ivViewStyle = v.findViewById(R.id.ivViewStyle);
        ivAction = v.findViewById(R.id.ivAction);
        // Built only after the screen fields, from the same root v.
        includeAd = new ViewMoreBanner(v);
        includeAct = new PaginationBar(v);
    }

    public static ActivityMatrixBinding inflate(LayoutInflater inflater) {
        // Inflating with a null parent means the root's own layout_ attributes are not applied at
        // this point. The cast throws ClassCastException if the layout's top element is not a
        // LinearLayout.
        return new ActivityMatrixBinding((LinearLayout) inflater.inflate(R.layout.activity_matrix, null, false));
    }
}
