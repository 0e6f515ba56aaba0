/*
 * Handles a tap on the back of the visiting card. If no back image has been picked and no back
 * card name is stored, it opens the image picker directly; otherwise it shows the image options
 * sheet for the back side.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class VisitingCardBackClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;
    public final CardViews visitingCards;

    public VisitingCardBackClickListener(FinalizeOrderActivity activity, CardViews visitingCards) {
        this.activity = activity;
        this.visitingCards = visitingCards;
    }

    @Override
    public void onClick(View view) {
        if (visitingCards.secondaryUri == null && activity.backCardName.equals(""))
            FinalizeOrderActivity.showImagePicker(activity, "VisitingCard100_back");
        else
            FinalizeOrderActivity.showImageOptions(activity, "visiting_card Back", "VisitingCard100_back", "back");
    }
}
