/*
 * Opens the ZoomImage screen for a tapped thumbnail. It passes the adapter's full image list, a
 * mode string and the thumbnail's position, so the viewer can start at that image.
 */
package com.evravan.jewelflowpro.feature_syod;

import android.content.Intent;
import android.view.View;

import com.evravan.jewelflowpro.feature_other.ZoomImage;

public final class OpenZoomImageListener implements View.OnClickListener {
    public final SubmitYourOwnDesign.ThumbnailAdapter thumbnailsAdapter;
    public final SubmitYourOwnDesign.ThumbnailAdapter.ThumbnailViewHolder holder;

    public OpenZoomImageListener(SubmitYourOwnDesign.ThumbnailAdapter thumbnailsAdapter, SubmitYourOwnDesign.ThumbnailAdapter.ThumbnailViewHolder holder) {
        this.thumbnailsAdapter = thumbnailsAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        Intent intent = new Intent(thumbnailsAdapter.owner.getApplicationContext(), ZoomImage.class);
        intent.putExtra("img_names", thumbnailsAdapter.images);
        // Mode comes from the owner's enquiry currency, compared ignoring case. stock_order and
        // customer_order pass through as they are, and anything else, including having no enquiry,
        // gives syod.
        if (thumbnailsAdapter.owner.enquiry != null && thumbnailsAdapter.owner.enquiry.currency.equalsIgnoreCase("stock_order")) {
            intent.putExtra("mode", "stock_order");
        } else if (thumbnailsAdapter.owner.enquiry != null && thumbnailsAdapter.owner.enquiry.currency.equalsIgnoreCase("customer_order")) {
            intent.putExtra("mode", "customer_order");
        } else {
            intent.putExtra("mode", "syod");
        }
        // getBindingAdapterPosition returns RecyclerView.NO_POSITION (-1) if the holder is not
        // bound when the click happens.
        intent.putExtra("position_vp", holder.getBindingAdapterPosition());
        thumbnailsAdapter.owner.startActivity(intent);
    }
}
