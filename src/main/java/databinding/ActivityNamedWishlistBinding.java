package databinding;

import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

/** The views of layout/activity_wishlist (NamedWishlistActivity), looked up by the activity. */
public final class ActivityNamedWishlistBinding {
    public final LinearLayout root;
    /** The empty-state block (trueLayout), also used for errors. */
    public final SimpleViewBinding layoutNoData;
    /** The view whose background takes named_wishlist_bg_color. */
    public final LinearLayout llMain;
    public final RecyclerView rvWishList;
    public final SwipeRefreshLayout swipeRefresh;

    public ActivityNamedWishlistBinding(LinearLayout root, SimpleViewBinding layoutNoData, LinearLayout llMain,
                                        RecyclerView rvWishList, SwipeRefreshLayout swipeRefresh) {
        this.root = root;
        this.layoutNoData = layoutNoData;
        this.llMain = llMain;
        this.rvWishList = rvWishList;
        this.swipeRefresh = swipeRefresh;
    }

    public LinearLayout getRoot() {
        return root;
    }
}
