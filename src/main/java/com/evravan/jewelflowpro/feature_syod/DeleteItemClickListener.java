/*
 * Asks for confirmation before removing one picked image from an ImageAdapter. On Yes, it removes
 * the image at the index stored in the clicked view's tag, refreshes the adapter, resets the
 * holder's picture and recomputes the owner's remainingSlots. No just closes the dialog.
 */
package com.evravan.jewelflowpro.feature_syod;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.evravan.jewelflowpro.R;

public final class DeleteItemClickListener implements View.OnClickListener {
    public final SubmitYourOwnDesign.ImageAdapter imageAdapter;
    public final SubmitYourOwnDesign.ImageAdapter.ImageViewHolder holder;

    public DeleteItemClickListener(SubmitYourOwnDesign.ImageAdapter imageAdapter, SubmitYourOwnDesign.ImageAdapter.ImageViewHolder holder) {
        this.imageAdapter = imageAdapter;
        this.holder = holder;
    }

    @Override
    public void onClick(View view) {
        // The dialog is built on the adapter's owner, so it needs a live owner at click time.
        final AlertDialog.Builder builder = new AlertDialog.Builder(imageAdapter.owner);
        String confirmationMessage = imageAdapter.owner.getString(R.string.delete_alert_confirmation_msg);
        builder.setMessage(confirmationMessage);
        builder.setPositiveButton(R.string.app_yes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // The tag must hold the image's position as text. A non-numeric tag makes parseInt
                // throw, and an index outside images makes remove throw.
                int imageIndex = Integer.parseInt(view.getTag().toString());
                imageAdapter.images.remove(imageIndex);
                imageAdapter.notifyDataSetChanged();
                holder.imageView.setImageResource(R.drawable.brand_image);
                // Free slots are maxImages minus the images left, e.g. 5 allowed with 2 left gives
                // 3. An empty list gives maxImages, the same value the formula gives for 0.
                if (imageAdapter.images != null && imageAdapter.images.size() > 0) {
                    imageAdapter.owner.remainingSlots = (imageAdapter.owner.maxImages - imageAdapter.images.size());
                } else {
                    imageAdapter.owner.remainingSlots = imageAdapter.owner.maxImages;
                }
            }
        });
        builder.setNegativeButton(R.string.app_no, new DismissDialogListener());
        AlertDialog alertStatus = builder.create();
        alertStatus.show();
    }
}
