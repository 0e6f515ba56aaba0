/*
 * After a layout pass, gives each child of the target layout the same height as the table row at
 * the same index. This keeps the two columns aligned row by row.
 */
package app.cart.listeners;

import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TableLayout;

import logging.Logger2;

public final class RowHeightSyncListener implements ViewTreeObserver.OnGlobalLayoutListener {
    public final TableLayout sourceTable;
    public final LinearLayout targetLayout;

    public RowHeightSyncListener(TableLayout sourceTable, LinearLayout targetLayout) {
        this.sourceTable = sourceTable;
        this.targetLayout = targetLayout;
    }

    @Override
    public final void onGlobalLayout() {
        int i = 0;
        while (true) {
            TableLayout tableLayout = sourceTable;
            if (i < tableLayout.getChildCount()) {
                // Indices where either side has no child are skipped, so tables of different
                // lengths only sync the shared rows.
                if (!(tableLayout.getChildAt(i) == null || targetLayout.getChildAt(i) == null)) {
                    int height = tableLayout.getChildAt(i).getHeight();
                    Logger2.debug("bs_gl", "c: " + i + " height: " + height);
                    // Target children must have LinearLayout.LayoutParams, or the cast throws
                    // ClassCastException.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) targetLayout.getChildAt(i).getLayoutParams();
                    layoutParams.height = height;
                    targetLayout.getChildAt(i).setLayoutParams(layoutParams);
                }
                i = i + 1;
            } else {
                // The listener removes itself after one full pass, so later layout changes are not
                // synced.
                tableLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                return;
            }
        }
    }
}
