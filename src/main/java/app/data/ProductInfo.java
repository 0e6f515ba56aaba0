package app.data;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Scroll listener of a paged grid: when the last row (spanCount items) comes into view while
 * scrolling down, onLoadMore() is called.
 */
public abstract class ProductInfo extends RecyclerView.OnScrollListener {
    public GridLayoutManager layoutManager;
    public int spanCount;

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        if (dy <= 0 || layoutManager == null) return;
        int last = layoutManager.findLastVisibleItemPosition();
        if (last >= layoutManager.getItemCount() - Math.max(spanCount, 1)) {
            onLoadMore();
        }
    }

    public void onLoadMore() {
    }
}
