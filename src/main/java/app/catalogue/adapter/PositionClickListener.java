/*
 * Passes a tap on a page-number row to the PageNumberAdapter's listener, with the position fixed
 * when this listener was created.
 */
package app.catalogue.adapter;

import android.view.View;

import callbacks.PageSelectionCallback;

public final class PositionClickListener implements View.OnClickListener {
    public final int position;
    public final PageNumberAdapter pageNumberAdapter;

    public PositionClickListener(PageNumberAdapter pageNumberAdapter, int position) {
        this.pageNumberAdapter = pageNumberAdapter;
        this.position = position;
    }

    @Override
    public final void onClick(View view) {
        // The callback is read at tap time, and a null one makes the tap do nothing.
        PageSelectionCallback pageSelectionCallback = this.pageNumberAdapter.listener;
        if (pageSelectionCallback != null) {
            pageSelectionCallback.onPageSelected(this.position);
        }
    }
}
