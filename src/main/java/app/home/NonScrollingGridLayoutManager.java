/*
 * GridLayoutManager that never allows vertical scrolling, leaving it to an enclosing view;
 * columnCount sets the column count.
 */
package app.home;

import android.content.Context;

import androidx.recyclerview.widget.GridLayoutManager;

public final class NonScrollingGridLayoutManager extends GridLayoutManager {
    @Override
    public final boolean canScrollVertically() {
        return false;
    }

    public NonScrollingGridLayoutManager(Context context, int columnCount) {
        super(context, columnCount);
    }
}
