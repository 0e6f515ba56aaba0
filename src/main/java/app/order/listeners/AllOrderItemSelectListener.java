/*
 * Applies a status picked in the selection dialog to the all-orders screen and refetches its
 * orders. Search text is cleared and the page index reset to 0 first, so the list reloads from its
 * first page with no leftover search filter.
 */
package app.order.listeners;

import app.catalogue.AppState;
import app.fragments.SelectionDialog;
import com.evravan.jewelflowpro.feature_order.AllorderNewActivity;

public final class AllOrderItemSelectListener implements SelectionDialog.SelectionListener {
    private final AllorderNewActivity activity;

    public AllOrderItemSelectListener(AllorderNewActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSelected(int index, String label) {
        activity.searchInput.setText("");
        activity.searchText = "";
        activity.selectedStatusIndex = index;
        activity.statusId = activity.statusGroups.get(index).id;
        activity.pageIndex = 0;
        activity.fetchOrders(AppState.getInstance().orderNote, activity.statusGroups.get(index).id, activity.searchText);
    }
}
