/*
 * Builds a full image URL for each image of the tracked order and shows the list in a
 * ShareImageSheet bottom sheet tagged "SelectionBottomSheet".
 */
package app.kam.listeners;

import android.view.View;

import app.catalogue.OrderFormatter;
import app.dialogs.ShareImageSheet;

import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity;

import java.util.ArrayList;
import java.util.List;

public final class SelectionSheetClickListener implements View.OnClickListener {

    public final KamOrderTrackingActivity activity;

    public SelectionSheetClickListener(KamOrderTrackingActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View view) {
        ArrayList<String> imageUrls = new ArrayList<>();
        KamOrderTrackingActivity a = activity;

        for (int i = 0; i < a.order.images.size(); i++) {
            StringBuilder sb = new StringBuilder();
            // OrderFormatter.instance is created on first use; after that buildS3Url is called
            // through the class.
            if (OrderFormatter.instance == null) {
                OrderFormatter.instance = new OrderFormatter();
            }
            // Each URL is the prefix built from order.imagePath followed by that image's name; an
            // order with no images opens the sheet with an empty list.
            imageUrls.add(sb.append(OrderFormatter.buildS3Url(a.order.imagePath))
                    .append(a.order.images.get(i))
                    .toString());
        }

        ShareImageSheet bottomSheet = ShareImageSheet.newInstance(imageUrls);
        bottomSheet.show(a.getSupportFragmentManager(), "SelectionBottomSheet");
    }
}
