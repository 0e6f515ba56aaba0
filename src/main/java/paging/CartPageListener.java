package paging;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import com.evravan.jewelflowpro.feature_cart_v1.ProductCartShortlistV1Activity;

import callbacks.CartRefreshable;

/**
 * Page changes of the V1 cart pager: page 0 shows the cart's nav buttons (unless the screen was
 * opened for the shortlist alone), any other page the shortlist's; the page shown is reloaded.
 */
public final class CartPageListener implements ViewPager.OnPageChangeListener {
    public final ProductCartShortlistV1Activity activity;
    public final ViewPager viewPager;

    public CartPageListener(ProductCartShortlistV1Activity activity, ViewPager viewPager) {
        this.activity = activity;
        this.viewPager = viewPager;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        boolean cart = position == 0
                && !(activity.hasOpenWhat && activity.openWhat != null && !activity.openWhat.equalsIgnoreCase("CART"));
        activity.showingCart = cart;
        activity.cartLayout.setVisibility(cart ? View.VISIBLE : View.GONE);
        activity.shortlistLayout.setVisibility(cart ? View.GONE : View.VISIBLE);
        Object page = activity.pagerAdapter.instantiateItem(viewPager, position);
        if (page instanceof CartRefreshable) {
            ((CartRefreshable) page).refresh();
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
