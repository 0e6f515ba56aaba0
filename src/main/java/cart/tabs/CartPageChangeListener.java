/*
 * Handles page selection in the cart and shortlist pager. It toggles which of the activity's two
 * containers is visible, and it can ask the selected page's fragment to refresh. Page 0 normally
 * shows the cart container, but if the activity was opened with an openWhat value other than CART,
 * page 0 shows the shortlist container instead. Every other page shows the shortlist. The two
 * pending-refresh flags are static on the activity, so all instances share them. Each flag is
 * reset to false here before refresh is called.
 */
package cart.tabs;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.feature_cart_v3.ProductCartShortlistV3Activity;

import callbacks.CartRefreshable;

public final class CartPageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ProductCartShortlistV3Activity activity;

    public CartPageChangeListener(ProductCartShortlistV3Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageSelected(int position) {
        // The adapter's item at this position must implement CartRefreshable, or the cast throws;
        // a null item is allowed and only skips the refresh.
        CartRefreshable fragment2 = (CartRefreshable) this.activity.pagerAdapter.items.get(position);

        if (position == 0) {
            // Example: openWhat "shortlist" on page 0 shows the shortlist container and consumes
            // pendingSecondTabRefresh, not the first-tab flag.
            if (this.activity.hasOpenWhat && this.activity.openWhat != null) {

                if (this.activity.openWhat.equalsIgnoreCase("CART")) {
                    this.activity.binding.cartContainer.setVisibility(View.VISIBLE);
                    this.activity.binding.shortlistContainer.setVisibility(View.GONE);

                    if (fragment2 != null && ProductCartShortlistV3Activity.pendingFirstTabRefresh) {
                        // The flag is cleared before refresh so that selecting the page again does
                        // nothing until other code sets the flag back to true.
                        ProductCartShortlistV3Activity.pendingFirstTabRefresh = false;
                        fragment2.refresh();
                    }
                } else {
                    this.activity.binding.cartContainer.setVisibility(View.GONE);
                    this.activity.binding.shortlistContainer.setVisibility(View.VISIBLE);

                    if (fragment2 != null) {
                        if (ProductCartShortlistV3Activity.pendingSecondTabRefresh) {
                            ProductCartShortlistV3Activity.pendingSecondTabRefresh = false;
                            fragment2.refresh();
                        }
                    }
                }

            } else {
                this.activity.binding.cartContainer.setVisibility(View.VISIBLE);
                this.activity.binding.shortlistContainer.setVisibility(View.GONE);

                if (fragment2 != null && ProductCartShortlistV3Activity.pendingFirstTabRefresh) {
                    ProductCartShortlistV3Activity.pendingFirstTabRefresh = false;
                    fragment2.refresh();
                }
            }


        } else {
            // Pages 1 and up always use the shortlist container and the second-tab flag, whatever
            // openWhat says.
            this.activity.binding.cartContainer.setVisibility(View.GONE);
            this.activity.binding.shortlistContainer.setVisibility(View.VISIBLE);

            if (fragment2 != null) {


                if (ProductCartShortlistV3Activity.pendingSecondTabRefresh) {
                    ProductCartShortlistV3Activity.pendingSecondTabRefresh = false;
                    fragment2.refresh();
                }
            }
        }
    }
}
