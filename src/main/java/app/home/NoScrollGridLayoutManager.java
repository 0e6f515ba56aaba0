/*
 * Grid layout manager with a fixed span count that reports it cannot scroll vertically, so a
 * RecyclerView using it does not scroll vertically by itself.
 */
package app.home;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

/**
 * GridLayoutManager whose canScrollVertically() always returns false.
 */
public final class NoScrollGridLayoutManager extends GridLayoutManager {

    public NoScrollGridLayoutManager(Context context, int spanCount) {
        super(context, spanCount);
    }

    @Override
    public final boolean canScrollVertically() {
        return false;
    }
}
