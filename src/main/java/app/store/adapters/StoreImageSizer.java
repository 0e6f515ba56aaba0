/*
 * Sets the store logo's height to half its measured width just before a draw, then unregisters
 * itself so the resize runs once for each time it is added. For example, a logo 401 pixels wide
 * becomes 200 pixels tall, because integer division drops the remainder.
 */
package app.store.adapters;

import android.view.ViewTreeObserver;

public final class StoreImageSizer implements ViewTreeObserver.OnPreDrawListener {

    public final StoreListingAdapter.StoreViewHolder holder;

    public StoreImageSizer(final StoreListingAdapter.StoreViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onPreDraw() {
        int imageViewWidth = holder.binding.logoImage.getWidth();
        int cardViewHeight = imageViewWidth / 2;
        holder.binding.logoImage.getLayoutParams().height = cardViewHeight;
        holder.binding.logoImage.requestLayout();

        holder.binding.logoImage.getViewTreeObserver()
                .removeOnPreDrawListener(this);

        return (true);
    }
}
