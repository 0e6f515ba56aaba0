/*
 * Draws one dot per page of the attached ViewPager in 16dp slots centred across the view, with the
 * current page's dot darker. As a page-change listener it updates the current index and redraws.
 * Before setViewPager is called, or while the pager has no adapter, the page count is zero and
 * nothing is drawn.
 */
package com.evravan.jewelflowpro.utils.jfview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

/** Page dots under a ViewPager: one dot a page, the current one filled. */
public class InkPageIndicator extends View implements ViewPager.OnPageChangeListener {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager pager;
    private int current;

    public InkPageIndicator(Context context) {
        this(context, null);
    }

    public InkPageIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Expects a non-null pager. The current item is read at once so the right dot is filled before
     * any page change, and requestLayout is needed because the measured width depends on the page
     * count.
     */
    public void setViewPager(ViewPager viewPager) {
        pager = viewPager;
        pager.addOnPageChangeListener(this);
        current = pager.getCurrentItem();
        requestLayout();
        invalidate();
    }

    private int pageCount() {
        // No pager or no adapter counts as zero pages.
        return pager == null || pager.getAdapter() == null ? 0 : pager.getAdapter().getCount();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        float dp = getResources().getDisplayMetrics().density;
        // Each page takes a 16dp slot. For example, 5 pages at density 2 ask for 160px by 32px,
        // which the parent's measure spec may still override.
        setMeasuredDimension(resolveSize((int) (pageCount() * 16 * dp), widthMeasureSpec),
                resolveSize((int) (16 * dp), heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float dp = getResources().getDisplayMetrics().density;
        int count = pageCount();
        // The first dot's centre is half the unused width plus half a slot. For example, width
        // 200px with 5 pages at density 2 gives (200 - 160) / 2 + 16 = 36px; the next dots follow
        // at 68px, 100px and so on.
        float start = (getWidth() - count * 16 * dp) / 2f + 8 * dp;
        for (int i = 0; i < count; i++) {
            paint.setColor(i == current ? Color.DKGRAY : Color.LTGRAY);
            // A 4dp radius gives dots 8dp across, leaving an 8dp gap in each 16dp slot.
            canvas.drawCircle(start + i * 16 * dp, getHeight() / 2f, 4 * dp, paint);
        }
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        current = position;
        invalidate();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
