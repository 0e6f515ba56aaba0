package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.GridLayout;

import java.util.ArrayList;

/**
 * A grid of cells laid out row by row over a set number of columns; a cell spans one column or
 * several. Used for the parameter cells of the cart rows.
 */
public class JFGridView extends GridLayout {
    /** The cells in the order they were added. */
    public final ArrayList<View> cells = new ArrayList<>();

    public JFGridView(Context context) {
        super(context);
    }

    public JFGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setColCount(int count) {
        setColumnCount(count);
    }

    /** Adds a cell spanning span columns, each column taking an equal share of the width. */
    public void addCell(View cell, int index, int span) {
        int cols = Math.max(1, getColumnCount());
        GridLayout.LayoutParams params = new GridLayout.LayoutParams(
                GridLayout.spec(GridLayout.UNDEFINED),
                GridLayout.spec(GridLayout.UNDEFINED, Math.min(span, cols), 1f));
        params.width = 0;
        cell.setLayoutParams(params);
        if (index >= 0 && index <= cells.size()) {
            cells.add(index, cell);
        } else {
            cells.add(cell);
        }
        rebuild();
    }

    /** Lays the grid out again from cells (an empty list clears it). */
    public void rebuild() {
        removeAllViews();
        for (View cell : cells) {
            if (cell.getParent() == null) {
                addView(cell);
            }
        }
    }
}
