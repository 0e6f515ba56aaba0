package app.ui.adapter;

import android.view.ViewGroup;
import android.view.ViewTreeObserver;

/**
 * Layout listener of the banner card at position 0 of HomeProductAdapter: once the card is laid
 * out, the featured image (FIT_XY) is sized to the card, then the listener removes itself.
 */
public final class ProductFeaturedListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final HomeProductAdapter adapter;
    public final HomeProductAdapter.ProductViewHolder holder;

    public ProductFeaturedListener(HomeProductAdapter adapter, HomeProductAdapter.ProductViewHolder holder) {
        this.adapter = adapter;
        this.holder = holder;
    }

    @Override
    public void onGlobalLayout() {
        holder.cardView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        ViewGroup.LayoutParams params = holder.featuredImage.getLayoutParams();
        if (params != null && holder.cardView.getHeight() > 0) {
            params.width = holder.cardView.getWidth();
            params.height = holder.cardView.getHeight();
            holder.featuredImage.setLayoutParams(params);
        }
    }
}
