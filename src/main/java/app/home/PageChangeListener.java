/*
 * Keeps the home banner in step with the page the user lands on. Each selected page becomes the
 * BannerPagerAdapter's active index and the fragment's autoScrollIndex, and then auto-scroll is
 * restarted. Scroll offsets and scroll state changes are ignored.
 */
package app.home;

import androidx.viewpager.widget.ViewPager;

import adapter.BannerPagerAdapter;

public final class PageChangeListener implements ViewPager.OnPageChangeListener {
    public final HomeFragmentCallback callback;

    public PageChangeListener(HomeFragmentCallback homeCallback) {
        this.callback = homeCallback;
    }

    @Override
    public final void onPageScrolled(int pos, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
    }

    @Override
    public final void onPageSelected(int position) {
        BannerPagerAdapter adapter = (BannerPagerAdapter) callback.fragment.bannerPager.getAdapter();
        adapter.setActiveIndex(position);

        MixedHomeFragment fragment = callback.fragment;
        fragment.autoScrollIndex = position;
        MixedHomeFragment.restartAutoScroll(fragment);
    }
}
