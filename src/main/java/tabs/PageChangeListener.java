/*
 * Switches the V2 cart screen's header between cart and shortlist when a page is selected. Each
 * static refresh flag is cleared before refreshTab runs, so a pending refresh happens once for the
 * page it belongs to.
 */
package tabs;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.feature_cart_v2.ProductCartShortlistV2Activity;

/**
 * V2 cart screen: shows the cart or shortlist header for the selected page and consumes the
 * pending refresh flag of that page.
 */
public final class PageChangeListener extends ViewPager2.OnPageChangeCallback {
    public final ProductCartShortlistV2Activity activity;

    public PageChangeListener(ProductCartShortlistV2Activity activity) {
        this.activity = activity;
    }

    @Override
    public void onPageSelected(int position) {
        // Page 0 counts as the cart only when openWhat is absent, null or "CART" (any case); e.g.
        // position 0 with openWhat "shortlist" shows the shortlist.
        boolean cart = position == 0
                && (!activity.hasOpenWhat || activity.openWhat == null || activity.openWhat.equalsIgnoreCase("CART"));
        activity.cartLayout.setVisibility(cart ? View.VISIBLE : View.GONE);
        activity.shortlistLayout.setVisibility(cart ? View.GONE : View.VISIBLE);
        if (cart && ProductCartShortlistV2Activity.refreshCart) {
            ProductCartShortlistV2Activity.refreshCart = false;
            activity.refreshTab(position);
        } else if (!cart && ProductCartShortlistV2Activity.refreshShortlist) {
            ProductCartShortlistV2Activity.refreshShortlist = false;
            activity.refreshTab(position);
        }
    }
}
