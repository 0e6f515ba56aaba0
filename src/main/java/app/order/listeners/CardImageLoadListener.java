/*
 * Receives picked images for one visiting-card slot of the finalize-order screen. Each picked
 * image is appended to the activity's visitingCardImages list, which is created on first use, and
 * the slot key is recorded in pendingImageKey. If viewTags holds a CardViews object for that key,
 * a key containing "_front" fills the primary image and title, and a key containing "_back" fills
 * the secondary image and subtitle. The first picked image is used in both cases.
 */
package app.order.listeners;

import android.net.Uri;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.evravan.jewelflowpro.common.models.CardViews;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import callbacks.ImagePickListener;

import java.util.ArrayList;

import com.esafirm.imagepicker.model.Image;

/**
 * Stores the images picked for a visiting card and shows the first one
 * in the front or back card view.
 */
public final class CardImageLoadListener implements ImagePickListener {

    public final FinalizeOrderActivity activity;
    /**
     * The slot key is lowercased before matching, so "Card_Front" counts as a front slot.
     */
    public final String imageKey;

    public CardImageLoadListener(FinalizeOrderActivity activity, String imageKey) {
        this.activity = activity;
        this.imageKey = imageKey;
    }

    @Override
    public void onImagesPicked(ArrayList<Image> selectedImages) {
        if (activity.visitingCardImages == null) {
            activity.visitingCardImages = new ArrayList<>();
        }
        activity.visitingCardImages.addAll(selectedImages);
        activity.pendingImageKey = imageKey;

        // instanceof is false for a missing key, so no view changes and pendingImageKey keeps the
        // key instead of being reset.
        if (activity.viewTags.get(activity.pendingImageKey) instanceof CardViews) {
            CardViews cardViews = (CardViews) activity.viewTags
                    .get(activity.pendingImageKey);
            if (activity.pendingImageKey.toLowerCase().contains("_front")) {
                cardViews.titleText = "android_card1";
                // Only index 0 is read, so the selection must be non-empty. The same path is
                // stored as a Uri and also loaded into the view by Glide.
                cardViews.primaryUri = Uri.parse(selectedImages.get(0).getPath());
                Glide.with(activity).load(selectedImages.get(0).getPath())
                        .into(cardViews.primaryImage);
                cardViews.primaryImage.setScaleType(
                        ImageView.ScaleType.CENTER_INSIDE);
                cardViews.titleView.setVisibility(View.VISIBLE);
            } else if (activity.pendingImageKey.toLowerCase().contains("_back")) {
                cardViews.subtitleText = "android_card2";
                cardViews.secondaryUri = Uri.parse(selectedImages.get(0).getPath());
                Glide.with(activity).load(selectedImages.get(0).getPath())
                        .into(cardViews.secondaryImage);
                cardViews.secondaryImage.setScaleType(
                        ImageView.ScaleType.CENTER_INSIDE);
                cardViews.subtitleView.setVisibility(View.VISIBLE);
            }
            // This reset runs even when the key has neither suffix and no view was updated.
            activity.pendingImageKey = "";
        }
    }
}
