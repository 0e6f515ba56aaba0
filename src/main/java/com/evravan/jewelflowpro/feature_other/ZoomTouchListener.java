package com.evravan.jewelflowpro.feature_other;

import android.view.MotionEvent;
import android.view.View;

/**
 * Touch on a zoomable page of ZoomImage: while two fingers pinch, the pager must not take the
 * gesture as a swipe; the image view itself handles the zoom.
 */
public final class ZoomTouchListener implements View.OnTouchListener {
    public final ZoomImage.ImagePagerAdapter.PageViewHolder holder;

    public ZoomTouchListener(ZoomImage.ImagePagerAdapter.PageViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        if (v.getParent() != null) {
            v.getParent().requestDisallowInterceptTouchEvent(event.getPointerCount() > 1);
        }
        return false;
    }
}
