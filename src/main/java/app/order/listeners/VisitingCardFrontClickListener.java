/*
 * Handles a tap on the front of the visiting card. With no picked primary URI and an empty front
 * card name it goes straight to the image picker; once either exists, it shows the options sheet
 * for the front side.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class VisitingCardFrontClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;
    public final CardViews visitingCards;

    public VisitingCardFrontClickListener(FinalizeOrderActivity activity, CardViews visitingCards) {
        this.activity = activity;
        this.visitingCards = visitingCards;
    }

    @Override
    public void onClick(View view) {
        if (visitingCards.primaryUri == null && activity.frontCardName.equals(""))
            FinalizeOrderActivity.showImagePicker(activity, "VisitingCard100_front");
        else
            FinalizeOrderActivity.showImageOptions(activity, "visiting_card Front", "VisitingCard100_front", "front");
    }
}
