/*
 * Moves the full-screen pager back one page when clicked, after clearing the fragment's
 * currentQuery. The fragment's activity must be a FullScreenActivity for the cast to succeed.
 */
package app.cart.listeners;

import android.view.View;

import androidx.viewpager2.widget.ViewPager2;

import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;

public final class PreviousItemClickListener implements View.OnClickListener {
    public final CartFragment fragment;

    public PreviousItemClickListener(CartFragment cartFragment) {
        this.fragment = cartFragment;
    }

    @Override
    public final void onClick(View view) {
        CartFragment cartFragment = this.fragment;
        cartFragment.currentQuery = "";
        FullScreenActivity fullScreenActivity = (FullScreenActivity) cartFragment.activity;
        ViewPager2 viewPager2 = fullScreenActivity.viewPager;
        // On the first page this asks for index -1, which ViewPager2 clamps to 0.
        viewPager2.setCurrentItem(viewPager2.getCurrentItem() - 1);
    }
}
