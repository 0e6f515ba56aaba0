/*
 * Runs a search in the order listing when the keyboard's search action fires. It shows the close
 * icon, drops focus from the input, resets paging, stores the typed text with setSelectedOrder and
 * forces a fetch.
 */
package app.kam.listeners;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import app.ui2.ViewExtensionsKt;
import com.evravan.jewelflowpro.databinding.ActivityCustomOrderListingBinding;

import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

public final class SearchActionListener implements TextView.OnEditorActionListener {

    public final ActivityCustomOrderListingBinding binding;
    public final KamOrderListing listing;

    public SearchActionListener(ActivityCustomOrderListingBinding binding, KamOrderListing listing) {
        this.binding = binding;
        this.listing = listing;
    }

    @Override
    public boolean onEditorAction(TextView textView, int action, KeyEvent event) {
        ActivityCustomOrderListingBinding b = binding;
        KamOrderListing l = listing;

        if (action == EditorInfo.IME_ACTION_SEARCH) {
            ViewExtensionsKt.visible(b.ivSearchClose);
            l.binding.searchInput.clearFocus();
            l.resetPaging();
            l.setSelectedOrder(textView.getText().toString());
            l.fetchOrders(true);
            // Returning true consumes the search action; any other action returns false, so the
            // editor's default handling goes ahead.
            return true;
        }
        return false;
    }
}
