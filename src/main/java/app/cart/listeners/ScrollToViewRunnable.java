/*
 * Scrolls a JfScrollView toward a target view when run. A null target makes it a no-op.
 */
package app.cart.listeners;

import android.view.View;

import com.evravan.jewelflowpro.utils.jfview.JfScrollView;

public final class ScrollToViewRunnable implements Runnable {
    public final JfScrollView scrollView;
    public final View targetView;

    public ScrollToViewRunnable(JfScrollView jfScrollView, View view) {
        this.scrollView = jfScrollView;
        this.targetView = view;
    }

    // Scrolls so that the bottom edge of the target view comes into sight, with a 20px margin.
    @Override
    public final void run() {
        View view = this.targetView;
        if (view != null) {
            int[] location = new int[2];
            view.getLocationInWindow(location);
            int i = location[1];
            JfScrollView jfScrollView = this.scrollView;
            int height = jfScrollView.getHeight();
            int scrollY = jfScrollView.getScrollY();
            // Either branch reduces to scrollY + y - height. Example: y 300, height 600 and
            // scrollY 500 give 200, and the view then scrolls to 200 plus the target's height plus
            // 20.
            if (i >= height) {
                scrollY += Math.abs(i - height);
            } else {
                scrollY -= Math.abs(i - height);
            }
            jfScrollView.scrollTo(0, view.getHeight() + scrollY + 20);
        }
    }
}
