package app.order.listeners;

import androidx.appcompat.widget.SearchView;

import com.evravan.jewelflowpro.feature_order.SelectRetailer;

/**
 * Search callback: filters the retailer list as the user types.
 * onQueryTextSubmit re-queries the adapter (same as onQueryTextChange)
 * so both paths are always consistent.
 */
public final class RetailerSearchListener
        implements SearchView.OnQueryTextListener {

    public final SelectRetailer activity;

    public RetailerSearchListener(SelectRetailer activity) {
        this.activity = activity;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // The text is passed to the filter as typed, with no trimming.
        activity.adapter.filter(newText);
        return true;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        activity.adapter.filter(query);
        // Returning true marks the submit as handled, so SearchView skips its default submit
        // action.
        return true;
    }
}
