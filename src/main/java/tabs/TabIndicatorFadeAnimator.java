/*
 * Draws a TabLayout indicator that fades between tabs instead of sliding. Below a swipe fraction
 * of 0.5 it takes the first tab's width, and from 0.5 on it takes the second tab's width. Its
 * alpha is set from the fraction.
 */
package tabs;

import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.View;

import com.google.android.material.tabs.TabIndicatorInterpolator;
import com.google.android.material.tabs.TabLayout;

import animation.InterpolationUtils;

public final class TabIndicatorFadeAnimator extends TabIndicatorInterpolator {
    @Override
    public final void updateIndicatorForOffset(TabLayout tabLayout, View view, View view2, float f, Drawable drawable) {
        RectF bounds = TabIndicatorInterpolator.calculateIndicatorWidthForTab(tabLayout, f < 0.5f ? view : view2);
        float alpha;
        // fade out over the first half, fade in over the second half
        if (f < 0.5f) {
            alpha = InterpolationUtils.lerpBetweenFractions(1.0f, 0.0f, 0.0f, 0.5f, f);
        } else {
            alpha = InterpolationUtils.lerpBetweenFractions(0.0f, 1.0f, 0.5f, 1.0f, f);
        }
        // Only left and right change; top and bottom are kept from the current bounds. The alpha
        // fraction is scaled by 255 and truncated, so 0.5 becomes 127.
        drawable.setBounds((int) bounds.left, drawable.getBounds().top, (int) bounds.right, drawable.getBounds().bottom);
        drawable.setAlpha((int) (alpha * 255.0f));
    }
}
