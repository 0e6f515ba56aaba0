/*
 * Click handler that switches MainActivity's drawer to its first segment. Segment one gets the
 * active colours and a rounded background, segment two gets the inactive text colour on a
 * transparent background, and the category list replaces the collection list.
 */
package com.evravan.jewelflowpro.feature_home;

import android.graphics.Color;
import android.view.View;

/** Drawer category tab: shows the categories in place of the collections. */
public final class CategoryTabClickListener implements View.OnClickListener {
    public final MainActivity activity;

    public CategoryTabClickListener(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.collectionButtonOne.setTextColor(activity.segmentActiveFg);
        activity.collectionButtonOne.setBackground(activity.createRoundedBackground(activity.segmentActiveBg));
        activity.collectionButtonTwo.setTextColor(activity.segmentInactiveFg);
        activity.collectionButtonTwo.setBackgroundColor(Color.TRANSPARENT);
        activity.categoryRecycler.setVisibility(View.VISIBLE);
        activity.collectionRecycler.setVisibility(View.GONE);
    }
}
