/*
 * MatrixPageListener handles two callbacks, each casting the untyped owner and target fields to
 * what it needs. Picked images are appended to a KamOrderFragment's image list, the list is shown
 * again through a new adapter, and the remaining image slots are recomputed. A page choice on a
 * MatrixActivity updates its current page and reloads the matrix fragment.
 */
package app.matrix.coroutines;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.util.Log;

import app.dialogs.QuantityPickerFragment;
import app.dialogs.QuantityPickerFragment.QuantityListener;
import app.forms.network.KamOrderFragment;
import app.viewbinding.CardLayoutBinding;
import callbacks.ImagePickListener;
import com.esafirm.imagepicker.model.Image;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

public final class MatrixPageListener implements QuantityListener, ImagePickListener {

    public final Object owner;
    public final Object target;

    public MatrixPageListener(Object owner, Object target) {
        this.owner = owner;
        this.target = target;
    }


    @Override
    public void onImagesPicked(ArrayList imageList) {
        KamOrderFragment.ImageAdapter imageAdapter = (KamOrderFragment.ImageAdapter) this.owner;
        KamOrderFragment fragment = (KamOrderFragment) this.target;

        Log.d("onImagePicked", imageList.toString());

        ArrayList<Image> images = imageAdapter.getImages();
        // Appends into the list returned by the current adapter, then wraps that same list in a
        // new adapter below; a non-Image element throws ClassCastException.
        for (Object picked : imageList) images.add((Image) picked);

        CardLayoutBinding binding = fragment.binding;
        KamOrderFragment.ImageAdapter imageAdapter1 = fragment.new ImageAdapter(images);
        binding.itemList.setAdapter(imageAdapter1);

        final int imageCount = images.size();
        final int i = fragment.getMaxImages();
        // With a maximum of 5, two existing images and two picked, the remaining slots become 1.
        fragment.setRemainingImageSlots(i - imageCount);
    }

    @Override
    public void onQuantitySelected(int selectedQty) {
        MatrixActivity activity = (MatrixActivity) owner;
        QuantityPickerFragment pageNoDialog = (QuantityPickerFragment) this.target;

        // The picked page number, counted from 1. The page reloads only on change.
        final int pageNo = selectedQty - 1;
        // Picking 1 selects page index 0. currentPage is assigned first so the indicator and
        // reloadPage read the new value.
        if (activity.currentPage != pageNo) {
            activity.currentPage = pageNo;
            activity.updatePageIndicator();
            activity.matrixFragment.reloadPage(activity.currentPage);
        }
        pageNoDialog.dismiss();
    }
}
