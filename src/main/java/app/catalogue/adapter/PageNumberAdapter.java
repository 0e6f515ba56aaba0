/*
 * Shows each string of pages as a padded TextView built in code, with the row at selectedPage in
 * bold. Each bind gives the row a PositionClickListener holding this adapter and that row's
 * position, so row clicks go through that class. The listener field holds a PageSelectionCallback
 * for callers to set.
 */
package app.catalogue.adapter;

import android.graphics.Typeface;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import callbacks.PageSelectionCallback;

import java.util.ArrayList;

/** A list of page labels ("Page No. 1" ...); the page being processed is shown in bold. */
public class PageNumberAdapter extends RecyclerView.Adapter<PageNumberAdapter.PageHolder> {
    public final ArrayList<String> pages;
    /**
     * -1 matches no position, so no row is bold. The typeface is set only in onBindViewHolder, so
     * after changing this the rows must be rebound for the bold to move.
     */
    public int selectedPage = -1;
    public PageSelectionCallback listener;

    public PageNumberAdapter(ArrayList<String> pages) {
        this.pages = pages;
    }

    public static class PageHolder extends RecyclerView.ViewHolder {
        public final TextView label;

        public PageHolder(TextView label) {
            super(label);
            this.label = label;
        }
    }

    @Override
    public PageHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        TextView tv = new TextView(parent.getContext());
        // 12 dp in pixels, used on all four sides; a density of 2 gives 24 px.
        int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
        tv.setPadding(pad, pad, pad, pad);
        tv.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new PageHolder(tv);
    }

    @Override
    public void onBindViewHolder(PageHolder holder, int position) {
        holder.label.setText(pages.get(position));
        holder.label.setTypeface(null, position == selectedPage ? Typeface.BOLD : Typeface.NORMAL);
        holder.label.setOnClickListener(new PositionClickListener(this, position));
    }

    @Override
    public int getItemCount() {
        return pages.size();
    }
}
