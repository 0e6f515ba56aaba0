package app.order.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_order.OrderDetailV2Activity;

/**
 * Runnable that clears initialLoad and clicks the details button of the first row.
 */
public final class ScrollToFirstItemTask implements Runnable {

    public final OrderDetailV2Activity activity;

    public ScrollToFirstItemTask(OrderDetailV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        // Always clear the initial-load guard
        activity.hasCartData = false;

        // Simulate a click on the first row's button
        RecyclerView.ViewHolder vh =
                activity.orderList.findViewHolderForAdapterPosition(0);
        // When no view holder is returned, only the flag is cleared.
        if (vh != null && vh.itemView != null) {
            View detailsButton =
                    vh.itemView.findViewById(R.id.cartSummarySectionView);
            // The section row's tap target (app.adapter.CartAdapter's cartSummarySectionView); no
            // row has a details_btn.
            detailsButton.performClick();
        }

    }
}
