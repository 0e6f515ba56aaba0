/*
 * One click handler serves two unrelated buttons, and mode chooses between them. Mode 0 shares
 * order images from the listing: it disables the share button, empties the external cache
 * directory and starts bulk image generation for at most one page of items. Any other mode closes
 * a bottom sheet on a KamOrderFragment and asks for confirmation in an AlertDialog, whose positive
 * button runs ConfirmOrderActionListener with the pressed view. The untyped fields are cast
 * according to mode, so the constructor arguments must match the mode or a ClassCastException
 * follows.
 */
package app.kam.listeners;

import android.app.Dialog;
import android.content.DialogInterface;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AlertDialog;

import app.forms.network.CancelOrderActionListener;
import app.forms.network.ConfirmOrderActionListener;
import app.forms.network.KamOrderFragment;
import app.ui2.ViewExtensionsKt;

import com.google.android.material.bottomsheet.BottomSheetDialog;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;

import java.io.File;
import java.util.Iterator;
import java.util.List;

import kotlin.io.FilesKt;

public final class MultiActionClickListener implements View.OnClickListener {

    public final int mode; // 0 = share, otherwise action confirmation dialog
    public final KeyEvent.Callback target; // share button for shares / bottom sheet dialog for dialogs
    public final Object host; // KamOrderListing for shares / KamOrderFragment for dialogs
    public final Object data; // shared image list for shares / View btn for dialogs

    public MultiActionClickListener(KeyEvent.Callback target, Object host, Object data, int mode) {
        this.mode = mode;
        this.target = target;
        this.host = host;
        this.data = data;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                KamOrderListing listing = (KamOrderListing) host;
                List shareImageData = (List) data;
                Button shareNowPdf = (Button) target;

                // The button is disabled before generation starts and is not re-enabled anywhere
                // in this method.
                ViewExtensionsKt.setEnabledAndClickable(shareNowPdf, false);

                File dir = listing.getExternalCacheDir();

                // Clear previously cached files, deepest entries first
                if (dir != null) {
                    // walkBottomUp visits children before their directory, so files go before
                    // their folders; the cache directory itself is the last entry and is also
                    // passed to delete.
                    Iterator<File> iterator = FilesKt.walkBottomUp(dir).iterator();
                    while (iterator.hasNext()) {
                        iterator.next().delete();
                    }
                }

                // The listing's pending counter and loading flag are set before the bulk call
                // starts.
                listing.pendingCount = 0;
                listing.isLoading = true;

                // subList caps the batch at pageLimit: 25 items with pageLimit 10 send the first
                // 10, while 4 items send all 4; the sublist is a view of shareImageData, not a
                // copy.
                listing.generateOrderImageInBulk(
                        shareImageData.subList(
                                0,
                                Math.min(shareImageData.size(), listing.pageLimit)
                        )
                );
                break;
            }

            default: {
                BottomSheetDialog mBottomSheetDialog = (BottomSheetDialog) target;
                KamOrderFragment fragment = (KamOrderFragment) host;
                View btn = (View) data;

                // The sheet is closed first, so only the confirmation dialog stays on screen.
                mBottomSheetDialog.dismiss();

                AlertDialog.Builder builder = new AlertDialog.Builder(fragment.requireContext());

                DialogInterface.OnClickListener positiveListener =
                        new ConfirmOrderActionListener(btn, fragment);

                String title = fragment.getString(R.string.select_order_do_action);

                builder.setTitle(title);
                builder.setPositiveButton(fragment.getString(R.string.i_confirm), positiveListener);

                String negativeText = fragment.getString(R.string.cancel);
                DialogInterface.OnClickListener negativeListener = new CancelOrderActionListener();

                builder.setNegativeButton(negativeText, negativeListener);

                Dialog c = builder.create();

                c.show();
            }
        }
    }
}
