/*
 * Array adapter for spinners that colours the closed spinner's text with the configured
 * kam_cell_title_fg_color. The mode given to the first constructor picks a switch branch in
 * getView, and each branch applies the same colour.
 */
package app.store;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import app.helpers.AppUtils;

import java.util.List;

public final class SpinnerAdapter extends ArrayAdapter {
    public final int mode;

    public SpinnerAdapter(Context context, int i, List list, int i1) {
        super(context, i, list);
        this.mode = i1;
    }

    /**
     * Only the selected-item view is recoloured; dropdown rows come from ArrayAdapter's
     * getDropDownView unchanged.
     */
    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        switch (this.mode) {
            case 0:
                // The cast needs the layout resource's root to be a TextView; another root makes
                // it throw ClassCastException.
                View view2 = super.getView(i, view, viewGroup);
                ((TextView) view2).setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                return view2;
            case 1:
                View view3 = super.getView(i, view, viewGroup);
                ((TextView) view3).setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                return view3;
            default:
                View view4 = super.getView(i, view, viewGroup);
                ((TextView) view4).setTextColor(AppUtils.getConfigColor("kam_cell_title_fg_color"));
                return view4;
        }
    }

    /**
     * This constructor uses the platform dropdown item layout and mode 0.
     */
    public SpinnerAdapter(Context context, List list) {
        super(context, android.R.layout.simple_spinner_dropdown_item, list);
        this.mode = 0;
    }
}
