/*
 * Handles the choose-again option in the visiting card sheet. It closes the open sheet, clears the
 * stored front image URI when the side is 'front', and then opens the image picker for imageKey so
 * a new picture can be chosen.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class VisitingCardOptionClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;
    public final String side;
    public final String imageKey;

    public VisitingCardOptionClickListener(FinalizeOrderActivity activity,
                                           String side, String name, String imageKey) {
        this.activity = activity;
        this.side = side;
        this.imageKey = imageKey;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.bottomSheetDialog != null) {
            this.activity.bottomSheetDialog.dismiss();
        }
        // Expects the activity's visitingCards map to hold a 'visiting_card' entry.
        CardViews cardViews = this.activity.visitingCards.get("visiting_card");
        if (this.side.equals("front")) {
            cardViews.primaryUri = null;
        }
        // The picker opens even when no sheet was open, because the dismiss above is skipped on
        // null.
        FinalizeOrderActivity.showImagePicker(this.activity, this.imageKey);
    }
}
