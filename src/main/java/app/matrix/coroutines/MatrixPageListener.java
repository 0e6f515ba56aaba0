package app.matrix.coroutines;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Trace;
import android.util.Log;

import app.dialogs.QuantityPickerFragment;
import app.dialogs.QuantityPickerFragment.QuantityListener;
import app.forms.network.KamOrderFragment;
import app.viewbinding.LayoutKamOrderBinding;
import callbacks.ImagePickListener;
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.ListIterator;
import java.util.Map;
import java.util.Set;

/**
 * Like KamPageListener, each method casts owner and target to the pair of types its own callback
 * expects.
 */
public final class MatrixPageListener implements QuantityListener, Q2.a_2.a_3, P2.n_2.a_2, o5.d_2, ImagePickListener {

    public final Object owner;
    public final Object target;

    public MatrixPageListener(Object owner, Object target) {
        this.owner = owner;
        this.target = target;
    }


    @Override
    public void onImagePicked(ArrayList imageList) {
        KamOrderFragment.ImageAdapter imageAdapter = (KamOrderFragment.ImageAdapter) this.owner;
        KamOrderFragment fragment = (KamOrderFragment) this.target;

        Log.d("onImagePicked", imageList.toString());

        ArrayList<String> images = imageAdapter.images;
        // The picked images are appended to the adapter's own list, and the new adapter below is
        // built on that same list.
        images.addAll(imageList);

        LayoutKamOrderBinding binding = fragment.binding;
        KamOrderFragment.ImageAdapter imageAdapter1 = fragment.new ImageAdapter(images);
        binding.itemList.setAdapter(imageAdapter1);

        final int imageCount = images.size();
        final int i = fragment.maxImages;
        // This goes negative when more images were picked than maxImages allows.
        fragment.remainingImageSlots = i - imageCount;
    }

    @Override
    public Object e(o5.q_2 container) {
        String name = (String) this.owner;
        o5.a_2 component = (o5.a_2) this.target;
        // The finally block closes the trace section even when the factory throws, keeping begin
        // and end paired.
        try {
            Trace.beginSection(name);
            return component.f.e(container);
        } finally {
            Trace.endSection();
        }
    }

    @Override
    public void onQuantitySelected(int selectedQty) {
        MatrixActivity activity = (MatrixActivity) owner;
        QuantityPickerFragment pageNoDialog = (QuantityPickerFragment) this.target;

        // Same reversed numbering as the picker expects. For example, pageCount 8 with 2 picked
        // gives page 6. The page reloads only on change.
        final int pageNo = activity.pageCount - selectedQty;
        if (activity.currentPage != pageNo) {
            activity.currentPage = pageNo;
            activity.updatePageIndicator();
            activity.matrixFragment.reloadPage(activity.currentPage);
        }
        pageNoDialog.dismiss();
    }

    @Override
    public Object apply(Object o) {
        SQLiteDatabase db = (SQLiteDatabase) o;
        P2.n_2 store = (P2.n_2) owner;
        P2.e_2 config = store.d;
        int limit = config.c();
        I2.s_2 transportContext = (I2.s_2) this.target;
        ArrayList<P2.i_2> batches = store.F(db, (I2.j_2) transportContext, limit);

        // fill the remaining room with events of the other priorities
        for (F2.e_2 p : F2.e_2.values()) {
            if (p != transportContext.d()) {
                // Recomputed on every pass because batches grows. The loop stops once the limit
                // from config.c() is filled. The context's own priority is skipped because it was
                // loaded above.
                int maxSize = config.c() - batches.size();
                if (maxSize <= 0) {
                    break;
                }

                batches.addAll(store.F(db, transportContext.e(p), maxSize));
            }
        }

        Map<Long, Set<P2.n_2.b_2>> hashMap = new HashMap<>();
        StringBuilder sb = new StringBuilder("event_id IN (");

        // Builds a clause such as "event_id IN (4,7,9)" from the loaded batches.
        for (int i = 0; i < batches.size(); i++) {
            sb.append(batches.get(i).b());
            if (i < batches.size() - 1) {
                sb.append(',');
            }
        }

        sb.append(')');
        Cursor cursor = db.query("event_metadata", new String[] { "event_id", "name", "value" }, sb.toString(), null, null, null, null);

        try {
            while (cursor.moveToNext()) {
                long metadataId = cursor.getLong(0);
                // Groups metadata rows by event id, so one query serves every event.
                Set<P2.n_2.b_2> set = hashMap.get(Long.valueOf(metadataId));
                if (set == null) {
                    set = new HashSet<>();
                    hashMap.put(Long.valueOf(metadataId), set);
                }
                set.add(new P2.n_2.b_2(cursor.getString(1), cursor.getString(2)));
            }
        } finally {
            cursor.close();
        }

        // attach the loaded metadata to each event that has some
        ListIterator<P2.i_2> iterator = batches.listIterator();
        while (iterator.hasNext()) {
            P2.i_2 nextBatch = iterator.next();
            // Events without metadata rows stay in the list exactly as loaded.
            if (!hashMap.containsKey(Long.valueOf(nextBatch.b()))) {
                continue;
            }
            I2.h_2.a_2 builder = nextBatch.a().i();
            Set<P2.n_2.b_2> metadata = hashMap.get(Long.valueOf(nextBatch.b()));
            for (P2.n_2.b_2 metadatum : metadata) {
                builder.a(metadatum.a, metadatum.b);
            }
            // ListIterator.set replaces the element in place. This keeps the order and avoids
            // modifying the list outside the iterator.
            iterator.set(new P2.b_2(nextBatch.b(), nextBatch.c(), builder.b()));
        }
        return batches;
    }

    @Override
    public Object h() {
        O2.j_2 service = (O2.j_2) this.owner;
        Iterable iterable = (Iterable) this.target;
        service.c.i(iterable);

        return null;
    }

}
