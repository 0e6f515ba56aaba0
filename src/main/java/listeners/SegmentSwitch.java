package listeners;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Switches the drawer and the home body between the design and inventory masters. */
final class SegmentSwitch {
    private SegmentSwitch() {
    }

    static void switchTo(MainActivity activity, String designType) {
        if (AppState.getInstance().designType.equalsIgnoreCase(designType)) {
            return;
        }
        AppState.getInstance().designType = designType;
        activity.updateSegmentSelection(designType);
        activity.updateSearchMenu();
        // The other master's categories are loaded once; the switch then rebuilds the menu and
        // the home body from them.
        activity.fetchCategories(AppState.getInstance().userId, designType, 1, false, true, null);
    }
}
