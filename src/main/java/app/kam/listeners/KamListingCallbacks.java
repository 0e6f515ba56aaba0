/*
 * Serves the order listing both as its pull-to-refresh listener and as the result callback of the
 * filter screen. Either path ends in fetchOrders(true). A filter result first replaces the
 * listing's filterParams, resets paging and updates the filter icon before that fetch.
 */
package app.kam.listeners;

import android.content.Intent;
import android.os.Build;

import androidx.activity.result.ActivityResult;
import androidx.activity.result.ActivityResultCallback;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

import compat.ParcelableExtras;

import java.util.ArrayList;

public final class KamListingCallbacks implements ActivityResultCallback<ActivityResult>, SwipeRefreshLayout.OnRefreshListener {
    public final KamOrderListing listing;

    public KamListingCallbacks(KamOrderListing listing) {
        this.listing = listing;
    }

    @Override
    public final void onRefresh() {
        KamOrderListing listing = this.listing;
        // The swipe indicator is turned off right away instead of staying visible until
        // fetchOrders finishes.
        listing.binding.swipeRefresh.setRefreshing(false);
        listing.fetchOrders(true);
    }

    @Override
    public final void onActivityResult(ActivityResult result) {
        KamOrderListing listing = this.listing;
        if (result != null) {
            Intent data = result.getData();
            if (data != null) {
                // Filters returned from the filter screen
                ArrayList list;
                // On TIRAMISU and above the list is read through ParcelableExtras.getFilterParams;
                // older versions use getParcelableArrayListExtra with the "filterParams" key.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                    list = ParcelableExtras.getFilterParams(data);
                } else {
                    list = data.getParcelableArrayListExtra("filterParams");
                }
                // A missing extra gives null, which leaves the current filters and results
                // untouched.
                if (list != null) {
                    // The shared list is cleared and refilled in place rather than replaced, so
                    // any other holder of the same list object sees the new filters.
                    ArrayList filterParams = listing.filterParams;
                    filterParams.clear();
                    filterParams.addAll(list);
                    listing.resetPaging();
                    listing.updateFilterIcon();
                    listing.fetchOrders(true);
                }
            }
        }
    }
}
