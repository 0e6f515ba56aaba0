/*
 * Click handler that leaves the current category level by popping the host activity's fragment
 * back stack. If that call throws, the error is printed and the activity's own back handling runs
 * instead.
 */
package app.category.fragments;

import android.view.View;

import androidx.fragment.app.Fragment;

public final class BackNavigationListener implements View.OnClickListener {
    public BackNavigationListener(CategoryMatrixFragment subcategoryFragment) {
        this.fragment = subcategoryFragment;
    }

    @Override // android.view.View.OnClickListener
    public final void onClick(View view) {
        Fragment fragment = this.fragment;
        try {
            fragment.getActivity().getSupportFragmentManager().popBackStack();
        } catch (Exception e) {
            e.printStackTrace();
            fragment.getActivity().onBackPressed();
        }
    }

    public final CategoryMatrixFragment fragment;
}
