/*
 * Switches the drawer to collections. Button two takes the active colours on a rounded background
 * and button one goes transparent. The category list hides, the collection list shows, and the
 * collections for the master in AppState.designType are loaded in "sideBar" mode.
 */
package listeners;

import android.content.Intent;
import android.view.View;

import app.catalogue.AppState;

import com.evravan.jewelflowpro.feature_home.MainActivity;

/** Drawer collection tab: shows the collections in place of the categories. */
public final class CollectionTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CollectionTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collectionButtonTwo.setTextColor(activity.segmentActiveFg);
        activity.collectionButtonTwo.setBackground(activity.createRoundedBackground(activity.segmentActiveBg));
        activity.collectionButtonOne.setTextColor(activity.segmentInactiveFg);
        activity.collectionButtonOne.setBackgroundColor(android.graphics.Color.TRANSPARENT);
        activity.categoryRecycler.setVisibility(View.GONE);
        activity.collectionRecycler.setVisibility(View.VISIBLE);
        activity.loadCollection(AppState.getInstance().designType, "sideBar", null);
    }
}
