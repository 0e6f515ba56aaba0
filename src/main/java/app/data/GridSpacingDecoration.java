/*
 * Adds equal gaps between RecyclerView items but none along the outer edges, for horizontal lists,
 * vertical lists or grids. The mode comes from the constructor; -1 is resolved from the layout
 * manager on the first offset request and written back to the field, so every later call reuses
 * that first result. Adjacent items each add spacing on their shared side, so the visible gap is
 * twice spacing.
 */
package app.data;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;
    /**
     * Not final because a value of -1 is replaced the first time getItemOffsets runs.
     */
    public int orientation;

    /**
     * @param spacing     Spacing in pixels
     * @param orientation 0 for horizontal, 1 for vertical or 2 for grid. Use -1 to resolve it from the layout manager.
     */
    public GridSpacingDecoration(int spacing, int orientation) {
        this.spacing = spacing;
        this.orientation = orientation;
    }

    @Override
    public final void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        int position = parent.getChildViewHolder(view).getBindingAdapterPosition();
        int count = state.getItemCount();

        RecyclerView.LayoutManager layoutManager = parent.getLayoutManager();
        if (orientation == -1) {
            // GridLayoutManager is checked first because it can also scroll horizontally, and it
            // must still map to grid mode.
            orientation = layoutManager instanceof GridLayoutManager ? 2 : layoutManager.canScrollHorizontally() ? 0 : 1;
        }

        int base_orientation = orientation;
        int spanCount, column, totalRows;
        switch (base_orientation) {
            case 2: { // grid
                // In grid mode with any other layout manager, outRect is left as passed in.
                if (layoutManager instanceof GridLayoutManager) {
                    spanCount = ((GridLayoutManager) layoutManager).getSpanCount();
                    totalRows = (int) Math.ceil((double) count / spanCount);
                    // Keeps totalRows at least 1 when the item count is 0.
                    totalRows = totalRows > 0 ? totalRows : 1;

                    column = position % spanCount;

                    outRect.left = column == 0 ? 0 : spacing;
                    outRect.right = column == spanCount - 1 ? 0 : spacing;

                    outRect.top = position / spanCount == 0 ? 0 : spacing;
                    // With spanCount 3 and 7 items, totalRows is 3. Position 6 gives ceil(7/3) =
                    // 3, so its bottom is 0, while position 4 gives ceil(5/3) = 2 and gets
                    // spacing.
                    outRect.bottom = (int) Math.ceil((double) (position + 1) / spanCount) == totalRows ? 0 : spacing;
                }
            }
            break;
            case 1 : { // vertical
                outRect.left = 0;
                outRect.right = 0;
                outRect.top = position == 0 ? 0 : spacing;
                // Only the last item skips bottom spacing: with 5 items, positions 0 to 3 get it
                // and position 4 does not.
                outRect.bottom = position == (count - 1) ? 0 : spacing;
            }
            break;
            case 0 : { // horizontal
                outRect.left = position == 0 ? 0 : spacing;
                outRect.right = position == (count - 1) ? 0 : spacing;
                outRect.top = 0;
                outRect.bottom = 0;
            }
        }

    }
}
