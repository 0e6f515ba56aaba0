/*
 * Handles a tap on the design tab by restyling both tab buttons and storing design_master as the
 * catalog type in the shared AppState. It then has the host MainActivity rebuild its category
 * menu, segment selection and search menu, and refreshes the shared timer.
 */
package app.home;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_home.MainActivity;

/**
 * Switches the category tab to the design catalog.
 */
public final class DesignTabClickListener implements android.view.View.OnClickListener {
    public final MixedHomeFragment fragment;

    public DesignTabClickListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(android.view.View v) {
        MixedHomeFragment f = fragment;
        // inventoryTabButton gets the active colours and designTabButton the inactive ones, each
        // background made by createBorderDrawable from a border and a fill colour.
        f.inventoryTabButton.setTextColor(f.tabActiveFgColor);
        f.inventoryTabButton.setBackground(MixedHomeFragment.createBorderDrawable(f.tabActiveBorderColor, f.tabActiveBgColor));
        f.designTabButton.setTextColor(f.tabInactiveFgColor);
        f.designTabButton.setBackground(MixedHomeFragment.createBorderDrawable(f.tabInactiveBorderColor, f.tabInactiveBgColor));

        // AppState is written before the MainActivity calls, which all use the same design_master
        // key; a host activity that is not a MainActivity makes the casts throw.
        AppState.getInstance().designType = "design_master";
        ((MainActivity) f.getActivity()).setupCategoryMenu("design_master");
        ((MainActivity) f.getActivity()).updateSegmentSelection("design_master");
        ((MainActivity) f.getActivity()).updateSearchMenu();
        MixedHomeFragment.sharedTimer.refresh();
    }
}
