/*
 * KamPageListener is one listener class serving several callback interfaces, with owner and target
 * cast to different types in each callback. Download import expects a file name and a
 * SplashActivity, and the review callback expects a MainActivity and a ReviewManager. Page
 * selection expects a KamOrderListing and a QuantityPickerFragment. An instance must be built with
 * the owner and target its callback expects, or the casts throw ClassCastException. The kind field
 * is not read by any of these methods.
 */
package app.matrix.coroutines;

import android.content.Context;

import app.data.DiamondDbHelper;
import app.dialogs.QuantityPickerFragment;
import app.dialogs.QuantityPickerFragment.QuantityListener;
import logging.Logger2;
import app.matrix.adapter.SortOptionAdapter.SortListener;
import app.util3.AppUtils;
import callbacks.FileDownloadListener;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.android.play.core.review.ReviewInfo;
import com.google.android.play.core.review.ReviewManager;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

public final class KamPageListener implements SortListener, OnCompleteListener, FileDownloadListener, QuantityListener {

    public final int kind;
    public final Object owner;
    public final Object target;

    public KamPageListener(int kind, Object owner, Object target) {
        this.kind = kind;
        this.owner = owner;
        this.target = target;
    }


    @Override
    public void importDownloadedFile(File zipFile) {
        String fileNameWithExtension = (String) this.owner;
        SplashActivity activity = (SplashActivity) this.target;

        String fileName = "rateDb";
        // Requires a dot after the first character. "rates.v2.zip" becomes "rates.v2", while
        // ".zip" or a name with no dot keeps "rateDb".
        if (fileNameWithExtension.indexOf(".") > 0) {
            // keep the part of the name before the last "."
            fileName = fileNameWithExtension.substring(0, fileNameWithExtension.lastIndexOf("."));
        }

        // The timestamp suffix gives each import its own folder, so an earlier extraction is never
        // reused.
        String path = activity.getExternalCacheDir() + "/ext_" + fileName + "_" + System.currentTimeMillis();
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdir();

        try {
            DiamondDbHelper.replaceDatabase(AppUtils.unzipFile(zipFile, folder));

        } catch (IOException e) {
            e.printStackTrace();
            String message = e.getLocalizedMessage();
            if (message != null) {
                Logger2.v("FILE_DOWNLOAD_error", message);
            }
        }

        activity.afterRateDbImport();
    }


    @Override
    public void onComplete(Task task) {
        final ReviewManager firebaseWallpaperHandler = (ReviewManager) this.target;
        MainActivity that = (MainActivity) this.owner;
        // The review flow starts only when the request succeeded and returned review info; its
        // completion result is ignored.
        if (task.isSuccessful()) {
            final ReviewInfo wallpaper = (ReviewInfo) task.getResult();
            if (wallpaper != null) {
                try {
                    firebaseWallpaperHandler.launchReviewFlow(that, wallpaper).addOnCompleteListener(done -> { });
                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        }

    }

    @Override
    public void onQuantitySelected(int selectedQty) {
        KamOrderListing order = (KamOrderListing) this.owner;
        QuantityPickerFragment pageDialog = (QuantityPickerFragment) this.target;
        // The picked page number, counted from 1. Orders are refetched only when the page
        // actually changes, and the dialog is dismissed either way.
        int selectedPage = selectedQty - 1;
        // Picking 3 sets page index 2. The page is set before the label is updated and orders are
        // fetched, so both use the new page.
        if (order.getCurrentPage() != selectedPage) {
            order.setCurrentPage(selectedPage);
            order.updatePageLabel();
            order.fetchOrders(true);
        }

        pageDialog.dismiss();
    }
}
