/*
 * Handles a tap on the inventory tab by restyling both tab buttons and storing inventory_master as
 * the catalog type in the shared AppState. It then has the host MainActivity rebuild its category
 * menu, segment selection and search menu, and refreshes the shared timer.
 */
package app.home;

import app.catalogue.AppState;
import com.evravan.jewelflowpro.feature_home.MainActivity;

/**
 * Switches the category tab to the inventory catalog.
 */
public final class InventoryTabClickListener implements android.view.View.OnClickListener {
    public final MixedHomeFragment fragment;

    public InventoryTabClickListener(MixedHomeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(android.view.View v) {
        MixedHomeFragment f = fragment;
        // designTabButton gets the active colours and inventoryTabButton the inactive ones, each
        // background made by createBorderDrawable from a border and a fill colour.
        f.designTabButton.setTextColor(f.tabActiveFgColor);
        f.designTabButton.setBackground(MixedHomeFragment.createBorderDrawable(f.tabActiveBorderColor, f.tabActiveBgColor));
        f.inventoryTabButton.setTextColor(f.tabInactiveFgColor);
        f.inventoryTabButton.setBackground(MixedHomeFragment.createBorderDrawable(f.tabInactiveBorderColor, f.tabInactiveBgColor));

        // AppState is set first; the following casts require the host to be a MainActivity.
        AppState.getInstance().designType = "inventory_master";
        ((MainActivity) f.getActivity()).setupCategoryMenu("inventory_master");
        ((MainActivity) f.getActivity()).updateSegmentSelection("inventory_master");
        ((MainActivity) f.getActivity()).updateSearchMenu();
        MixedHomeFragment.sharedTimer.refresh();
    }
}
