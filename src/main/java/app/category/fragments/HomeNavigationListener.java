package app.category.fragments;

import android.view.View;

import androidx.fragment.app.FragmentManager;

public final class HomeNavigationListener implements View.OnClickListener {
    public HomeNavigationListener(SubcategoryFragment subcategoryFragment) {
        this.fragment = subcategoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        SubcategoryFragment fragment = this.fragment;
        try {
            FragmentManager fragmentManager = fragment.getActivity().getSupportFragmentManager();
            // The loop repeats the call once per counted entry.
            int backStackEntryCount = fragmentManager.getBackStackEntryCount();
            // Keep the bottom entry when launched from the home screen
            if (fragment.screenName.equalsIgnoreCase("home_screen")) {
                backStackEntryCount--;
            }
            for (int i = 0; i < backStackEntryCount; i++) {
                fragmentManager.popBackStack();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public final SubcategoryFragment fragment;
}
