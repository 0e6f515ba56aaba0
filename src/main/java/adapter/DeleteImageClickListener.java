/*
 * Handles the delete action from an image's options sheet. It closes the sheet and asks for
 * confirmation. On confirm it removes the image at the position stored in the tapped view's tag,
 * refreshes the grid, reports the new list and recomputes how many more images may be picked.
 */
package adapter;

import android.content.DialogInterface;
import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;

public final class DeleteImageClickListener implements View.OnClickListener {

    public final ImageAdapter2 adapter;
    public final BottomSheetDialog dialog;
    /**
     * The thumbnail that opened the sheet; its tag holds the image's adapter position as a string,
     * set each time the row is bound.
     */
    public final View imageView;

    public DeleteImageClickListener(ImageAdapter2 adapter, BottomSheetDialog dialog, View imageView) {
        this.adapter = adapter;
        this.dialog = dialog;
        this.imageView = imageView;
    }

    @Override
    public void onClick(View view) {
        // The options sheet is dismissed first; a null sheet is skipped.
        if (dialog != null)
            dialog.dismiss();
        // ask for a confirmation
        AlertDialog.Builder builder = new AlertDialog.Builder(adapter.activity);
        builder.setMessage(R.string.DeleteImageConfirmation);
        builder.setPositiveButton(R.string.Delete, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // parseInt yields an int, so remove resolves to ArrayList.remove(int) and drops
                // the entry at that index rather than a matching object; e.g. tag "2" removes the
                // third image.
                int tag = Integer.parseInt(imageView.getTag().toString());
                adapter.images.remove(tag);
                adapter.notifyDataSetChanged();
                // The listener runs before remaining is recomputed, so it still sees the old
                // count.
                if (adapter.listener != null)
                    adapter.listener.onImagesChanged(adapter.images);
                // E.g. maxImages 6 with 2 images left gives remaining 4; an empty list gives
                // maxImages.
                if (adapter.images.size() > 0) {
                    adapter.remaining = adapter.maxImages - adapter.images.size();
                } else {
                    adapter.remaining = adapter.maxImages;
                }
            }
        });
        // Cancel only closes the dialog and leaves the list untouched.
        builder.setNegativeButton(R.string.Cancel, new DismissDialogClickListener());
        builder.create().show();
    }
}
