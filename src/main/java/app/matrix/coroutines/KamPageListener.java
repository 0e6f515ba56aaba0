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
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_kam.KamOrderListing;
import com.evravan.jewelflowpro.feature_splash.SplashActivity;

import java.io.File;
import java.io.IOException;
import java.util.Iterator;
import java.util.Map;

/**
 * One listener type serves several callbacks. What owner and target hold depends on the callback
 * it was built for, and each method casts them to the types it expects. Pairing the wrong objects
 * fails with ClassCastException.
 */
public final class KamPageListener implements SortListener, Q2.a_2.a_3, I3.m_2.a_2, o5.d_2, OnCompleteListener, FileDownloadListener, QuantityListener {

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
        // Unless this check passes, the folder uses the fixed name rateDb.
        if (sc.o_2.O(fileNameWithExtension, ".", 0, false, 6) > 0) {
            // keep the part of the name before the last "."
            fileName = fileNameWithExtension.substring(0, sc.o_2.R(fileNameWithExtension, ".", 6));
        }

        // The timestamp suffix gives each import a new folder, so files from an earlier extraction
        // never mix into this one.
        String path = activity.getExternalCacheDir() + "/ext_" + fileName + "_" + System.currentTimeMillis();
        File folder = new File(path);
        if (!folder.exists())
            folder.mkdir();

        // An IOException is only logged. afterRateDbImport below runs whether or not the database
        // was replaced.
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
    public Object e(o5.q_2 container) {
        Context context = container.a(Context.class);
        String version = ((W5.e_2.a_2) this.target).c(context);
        return new W5.a_2((String) this.owner, version);
    }


    @Override
    public void onComplete(Task task) {
        final W4.e_2 firebaseWallpaperHandler = (W4.e_2) this.target;
        MainActivity that = (MainActivity) this.owner;
        // A failed task or a null result leaves the wallpaper as it is. Exceptions from applying
        // it are printed, not rethrown.
        if (task.isSuccessful()) {
            final W4.a_2 wallpaper = (W4.a_2) task.getResult();
            if (wallpaper != null) {
                try {
                    firebaseWallpaperHandler.a(that, wallpaper).addOnCompleteListener(new com.freshchat.consumer.sdk.a.y_2());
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
        // The picker counts from the end. For example, with totalPages 10, picking 3 selects page
        // 7. Orders are refetched only when the page actually changes, and the dialog is dismissed
        // either way.
        int selectedPage = order.totalPages - selectedQty;
        if (order.currentPage != selectedPage) {
            order.currentPage = selectedPage;
            order.updatePageLabel();
            order.fetchOrders(true);
        }

        pageDialog.dismiss();
    }

    @Override
    public void invoke(Object o) {
        ((T2.P_2.b_2) o).m(((T2.N) this.owner).h, (F3.i_2) this.target);
    }

    @Override
    public Object h() {
        // Only kind 1 takes the first branch; every other value takes the default.
        switch (this.kind) {
            case 1: {
                O2.j_2 service = (O2.j_2) this.owner;
                I2.j_2 requestParams = (I2.j_2) this.target;
                return service.c.B(requestParams);
            }
            default: {
                O2.j_2 service = (O2.j_2) this.owner;
                Map mapOfV = (Map) this.target;
                // report the dropped-event count recorded for each key
                Iterator<Map.Entry<String, Integer>> iterator = mapOfV.entrySet().iterator();
                while (iterator.hasNext()) {
                    Map.Entry<String, Integer> next = iterator.next();
                    service.i.h(next.getValue(), L2.c_2.a_2.INVALID_PAYLOD, next.getKey());
                }
                return null;
            }
        }
    }
}
