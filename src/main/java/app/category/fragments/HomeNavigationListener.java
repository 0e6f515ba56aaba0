/*
 * Click handler that takes the category screens back toward their start by popping back stack
 * entries, with one popBackStack call per entry counted when the click arrives. Any exception is
 * printed and dropped.
 */
package app.category.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class HomeNavigationListener implements View.OnClickListener {
    public HomeNavigationListener(CategoryMatrixFragment subcategoryFragment) {
        this.fragment = subcategoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        CategoryMatrixFragment fragment = this.fragment;
        try {
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            // Keep the bottom entry when launched from the home screen
            if (fragment.mode.equalsIgnoreCase("home_screen")) {
                backStackEntryCount--;
            }
            // The count is read once before the loop. With three entries and mode "home_screen",
            // two pops are queued and the bottom entry remains.
            for (int i = 0; i < backStackEntryCount; i++) {
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final CategoryMatrixFragment fragment;
}
