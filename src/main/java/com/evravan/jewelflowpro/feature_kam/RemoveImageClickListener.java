/*
 * Handles the remove action for a picked image in KamCompleteOrder. It closes the action sheet,
 * then asks for confirmation. On yes it deletes the image whose index is in the tapped item's tag,
 * refreshes the image recycler and recomputes how many images may still be added. No is handled by
 * CancelOrderActionListener.
 */
package com.evravan.jewelflowpro.feature_kam;

import app.forms.network.CancelOrderActionListener;
import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;

public final class RemoveImageClickListener implements View.OnClickListener {
    public final KamCompleteOrder activity;
    public final BottomSheetDialog dialog;
    /**
     * The image item view whose tag holds the image's list position.
     */
    public final View tagView;

    public RemoveImageClickListener(
            KamCompleteOrder activity, BottomSheetDialog dialog, View tagView) {
        this.activity = activity;
        this.dialog = dialog;
        this.tagView = tagView;
    }

    @Override
    public void onClick(View view) {
        // A null sheet is allowed; the confirmation dialog still appears.
        if (dialog != null) {
            dialog.dismiss();
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setTitle(activity.getString(R.string.remove_image));
        builder.setPositiveButton(
                activity.getString(R.string.action_yes),
                new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialogInterface, int which) {
                        // The clicked view's tag holds the index of the image to remove
                        int index = Integer.parseInt(tagView.getTag().toString());
                        // remove(int) deletes by position, so tag "2" removes the third image and
                        // shifts later ones down; the tag must be an in-range integer string.
                        activity.selectedImages.remove(index);
                        activity.imageRecycler.getAdapter().notifyDataSetChanged();
                        // The remaining allowance is maxImages minus the images left: with
                        // maxImages 5 and 3 left, 2 more may be picked; an empty list restores the
                        // full 5.
                        if (activity.selectedImages != null && activity.selectedImages.size() > 0) {
                            activity.initialImageLimit = activity.maxImages
                                    - activity.selectedImages.size();
                        } else {
                            activity.initialImageLimit = activity.maxImages;
                        }
                    }
                });
        builder.setNegativeButton(activity.getString(R.string.action_no), new CancelOrderActionListener());
        builder.create().show();
    }
}
