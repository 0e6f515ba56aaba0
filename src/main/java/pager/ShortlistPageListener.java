/*
 * Keeps the cart and shortlist views of ProductCartShortlistV1Activity in step with its ViewPager.
 * On each page selection it refreshes that page's object. It then shows the cart layout for page
 * 0, or the shortlist layout for any other page, and records which one is showing in showingCart.
 */
package pager;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;

import callbacks.CartRefreshable;

public final class ShortlistPageListener implements ViewPager.OnPageChangeListener {
    public final ProductCartShortlistV1Activity activity;
    public final ViewPager pager;

    public ShortlistPageListener(ProductCartShortlistV1Activity activity, ViewPager pager) {
        this.activity = activity;
        this.pager = pager;
    }

    /**
     * Scroll progress and scroll-state changes are ignored; only a settled page selection changes
     * the views.
     */
    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int position) {
    }

    @Override
    public final void onPageSelected(int position) {
        // Every page object from instantiateItem must implement CartRefreshable, or this cast
        // throws. The refresh happens before the layouts switch.
        CartRefreshable item = (CartRefreshable) activity.pagerAdapter.instantiateItem(pager, position);
        item.refresh();

        if (position == 0) {
            activity.cartLayout.setVisibility(View.VISIBLE);
            activity.shortlistLayout.setVisibility(View.GONE);
            activity.showingCart = true;
        } else {
            activity.cartLayout.setVisibility(View.GONE);
            activity.shortlistLayout.setVisibility(View.VISIBLE);
            activity.showingCart = false;
        }
    }
}
