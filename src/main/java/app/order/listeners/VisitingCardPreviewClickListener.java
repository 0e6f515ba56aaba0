/*
 * Opens the ZoomImage screen to preview one side of the visiting card, after closing any open
 * bottom sheet. For that side it sends the locally picked image URIs with mode 'uri' when no card
 * name is stored. When a name is stored, it sends one URL built by
 * OrderFormatter.getVisitingCardUrl with mode 'url'. Every intent starts the viewer at position 0
 * and marks the source as 'VisitingCard'.
 */
package app.order.listeners;

import android.content.Intent;
import android.util.Log;
import android.view.View;

import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;
import com.evravan.jewelflowpro.feature_other.ZoomImage;

import app.catalogue.OrderFormatter;

import java.util.ArrayList;
import java.util.Map;

public final class VisitingCardPreviewClickListener implements View.OnClickListener {

    public final FinalizeOrderActivity activity;
    public final String side;

    public VisitingCardPreviewClickListener(FinalizeOrderActivity activity,
                                            String side) {
        this.activity = activity;
        this.side = side;
    }

    @Override
    public void onClick(View v) {
        if (this.activity.bottomSheetDialog != null) {
            this.activity.bottomSheetDialog.dismiss();
        }
        CardViews cardViews = new CardViews();
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.clear();
        // Any side value other than 'front' is handled as the back.
        if (this.side.equals("front")) {
            if (this.activity.frontCardName.equals("")) {
                // Collects the primary URI of every map entry that has one, in the map's iteration
                // order, so the viewer may receive several images.
                for (Map.Entry<String, CardViews> entry : this.activity.visitingCards.entrySet()) {
                    if (entry.getValue().primaryUri != null) {
                        arrayList.add(String.valueOf(entry.getValue().primaryUri));
                    }
                }
                // Reads the first element, so at least one entry must have a primaryUri when this
                // path runs.
                Log.d("imagepat", arrayList.get(0) + "");
                Intent intent = new Intent(this.activity, ZoomImage.class);
                intent.putExtra("img_names", arrayList);
                intent.putExtra("mode", "uri");
                intent.putExtra("position_vp", 0);
                intent.putExtra("isFrom", "VisitingCard");
                this.activity.startActivity(intent);
                return;
            }
            // Makes sure OrderFormatter.instance is set before getVisitingCardUrl is called for
            // the front name.
            if (OrderFormatter.instance == null) {
                OrderFormatter.instance = new OrderFormatter();
            }
            arrayList.add(OrderFormatter.getVisitingCardUrl(this.activity, this.activity.frontCardName));
            Intent intent2 = new Intent(this.activity, ZoomImage.class);
            intent2.putExtra("img_names", arrayList);
            intent2.putExtra("mode", "url");
            intent2.putExtra("position_vp", 0);
            intent2.putExtra("isFrom", "VisitingCard");
            this.activity.startActivity(intent2);
            return;
        }
        // The back side follows the front flow, using secondaryUri and backCardName.
        if (this.activity.backCardName.equals("")) {
            // Gathers every non-null secondary URI; nothing reads the first element here, so the
            // list goes to the viewer however many it holds.
            for (Map.Entry<String, CardViews> entry2 : this.activity.visitingCards.entrySet()) {
                if (entry2.getValue().secondaryUri != null) {
                    arrayList.add(String.valueOf(entry2.getValue().secondaryUri));
                }
            }
            Intent intent3 = new Intent(this.activity, ZoomImage.class);
            intent3.putExtra("img_names", arrayList);
            intent3.putExtra("mode", "uri");
            intent3.putExtra("position_vp", 0);
            intent3.putExtra("isFrom", "VisitingCard");
            this.activity.startActivity(intent3);
            return;
        }
        // Same lazy creation of OrderFormatter.instance before the back-side URL is built.
        if (OrderFormatter.instance == null) {
            OrderFormatter.instance = new OrderFormatter();
        }
        arrayList.add(OrderFormatter.getVisitingCardUrl(this.activity, this.activity.backCardName));
        Intent intent4 = new Intent(this.activity, ZoomImage.class);
        intent4.putExtra("img_names", arrayList);
        intent4.putExtra("mode", "url");
        intent4.putExtra("position_vp", 0);
        intent4.putExtra("isFrom", "VisitingCard");
        this.activity.startActivity(intent4);
    }
}
