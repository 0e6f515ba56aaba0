/*
 * Moves a TabLayout indicator from one tab's width to the next, with its left and right edges on
 * different easing curves. Because one edge moves ahead of the other, the indicator stretches
 * toward the target tab and then contracts.
 */
package tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import animation.InterpolationUtils;

public final class TabIndicatorSlideAnimator extends TabIndicatorInterpolator {
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        RectF startBounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, view);
        RectF endBounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, view2);
        float leftFraction;
        float rightFraction;
        // the leading edge eases with sine, the trailing edge with (1 - cosine)
        if (startBounds.left < endBounds.left) {
            double angle = f * 3.141592653589793;
            leftFraction = (float) (1.0d - Math.cos(angle / 2.0d));
            rightFraction = (float) Math.sin(angle / 2.0d);
        } else {
            double angle = f * 3.141592653589793;
            leftFraction = (float) Math.sin(angle / 2.0d);
            rightFraction = (float) (1.0d - Math.cos(angle / 2.0d));
        }
        // Top and bottom are kept from the current bounds, and the tab edges are truncated to int
        // before interpolation.
        drawable.setBounds(InterpolationUtils.lerp(leftFraction, (int) startBounds.left, (int) endBounds.left), drawable.getBounds().top, InterpolationUtils.lerp(rightFraction, (int) startBounds.right, (int) endBounds.right), drawable.getBounds().bottom);
    }
}
