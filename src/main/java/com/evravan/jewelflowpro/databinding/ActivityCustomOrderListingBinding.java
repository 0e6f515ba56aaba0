/*
 * Holds typed references to the views of the order list layout, so the screen can reach them
 * without lookups of its own. inflate builds the view tree with no parent and passes its root to
 * the private constructor, which finds every view by id once. The nested PageBar does the same for
 * the views inside the included page bar, and getRoot returns the inflated root.
 */
package com.evravan.jewelflowpro.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evravan.jewelflowpro.R;

/** View binding for layout activity_custom_order_listing (the KAM order list). */
public final class ActivityCustomOrderListingBinding {
    /**
     * root and llMain are the same object, because the constructor assigns the inflated
     * LinearLayout to both.
     */
    public final LinearLayout root;
    public final LinearLayout llMain, llButton, llStatus, llSortBar, llCellBackground, llNoData, llSearch;
    public final RecyclerView rvPastCustomOrder, rvStatus;
    public final TextView tvError, tvTitle, tvTitleLabel, tvOrdersLabel, tvTotalOrders, tvQuantityLabel, tvTotalQuantity;
    public final TextView tvWeightLabel, tvTotalWeight, tvSelectedCount, tvActionError;
    public final EditText searchInput;
    public final ImageView ivSearchClose;
    public final View btnSearch, hairlineTop, hairlineBottom;
    public final Button btnNewOrder, btnAcceptOrder, btnDeclineOrder;
    public final ImageButton ibShareImage;
    public final SwipeRefreshLayout swipeRefresh;
    public final PageBar pageBar;

    /** The included page bar (Prev / "Page x of y" / Next). */
    public static final class PageBar {
        public final RelativeLayout rlPagination;
        public final TextView textViewPageNo;
        public final ImageView ivPrev, ivNext;

        /**
         * Searches only inside the included bar, so these ids are resolved there rather than
         * across the whole screen. An id the bar lacks leaves its field null.
         */
        PageBar(View v) {
            rlPagination = v.findViewById(R.id.rlPagination);
            textViewPageNo = v.findViewById(R.id.textViewPageNo);
            ivPrev = v.findViewById(R.id.ivPrev);
            ivNext = v.findViewById(R.id.ivNext);
        }
    }

    /**
     * findViewById returns null for an id the layout lacks, so any field can be null if the layout
     * and this class differ. The fields are final and set only here.
     */
    private ActivityCustomOrderListingBinding(LinearLayout v) {
        root = v;
        llMain = v;
        llButton = v.findViewById(R.id.llButton);
        llStatus = v.findViewById(R.id.llStatus);
        llSortBar = v.findViewById(R.id.llSortBar);
        llCellBackground = v.findViewById(R.id.llCellBackground);
        llNoData = v.findViewById(R.id.llNoData);
        llSearch = v.findViewById(R.id.llSearch);
        rvPastCustomOrder = v.findViewById(R.id.rvPastCustomOrder);
        rvStatus = v.findViewById(R.id.rvStatus);
        tvError = v.findViewById(R.id.tvError);
        tvTitle = v.findViewById(R.id.tvTitle);
        tvTitleLabel = v.findViewById(R.id.tvTitleLabel);
        tvOrdersLabel = v.findViewById(R.id.tvOrdersLabel);
        tvTotalOrders = v.findViewById(R.id.tvTotalOrders);
        tvQuantityLabel = v.findViewById(R.id.tvQuantityLabel);
        tvTotalQuantity = v.findViewById(R.id.tvTotalQuantity);
        tvWeightLabel = v.findViewById(R.id.tvWeightLabel);
        tvTotalWeight = v.findViewById(R.id.tvTotalWeight);
        tvSelectedCount = v.findViewById(R.id.tvSelectedCount);
        tvActionError = v.findViewById(R.id.tvActionError);
        searchInput = v.findViewById(R.id.searchInput);
        ivSearchClose = v.findViewById(R.id.ivSearchClose);
        btnSearch = v.findViewById(R.id.btnSearch);
        hairlineTop = v.findViewById(R.id.hairlineTop);
        hairlineBottom = v.findViewById(R.id.hairlineBottom);
        btnNewOrder = v.findViewById(R.id.btnNewOrder);
        btnAcceptOrder = v.findViewById(R.id.btnAcceptOrder);
        btnDeclineOrder = v.findViewById(R.id.btnDeclineOrder);
        ibShareImage = v.findViewById(R.id.ibShareImage);
        swipeRefresh = v.findViewById(R.id.swipeRefresh);
        // If the layout has no view with id pageBar, PageBar receives null and its first
        // findViewById throws a NullPointerException.
        pageBar = new PageBar(v.findViewById(R.id.pageBar));
    }

    public LinearLayout getRoot() {
        return root;
    }

    /**
     * Inflated with no parent, so layout_ attributes on the root element are not applied until it
     * is added to one. The cast requires the layout's root element to be a LinearLayout, else it
     * throws ClassCastException.
     */
    public static ActivityCustomOrderListingBinding inflate(LayoutInflater inflater) {
        return new ActivityCustomOrderListingBinding(
                (LinearLayout) inflater.inflate(R.layout.activity_custom_order_listing, null, false));
    }
}
