/*
 * Rebinds the collection list. The fragment's recentItems is cleared and refilled from the
 * recycler's current CollectionAdapter, if one is set. The first entry's timestamp is formatted
 * into the date text. A new CollectionAdapter is then built from recentItems and the new list and
 * installed, and the arrow is shown if one was given.
 */
package app.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.ui.adapter.CollectionAdapter;

import com.evravan.jewelflowpro.common.models.ProductItem;

import dates.DateParser;

import java.util.ArrayList;

public final class RecyclerUpdater {

    public final HomeFragmentCallback callback;
    public final RecyclerView recyclerView;
    public final TextView dateText;
    public final ImageView arrow;

    public RecyclerUpdater(HomeFragmentCallback callback, RecyclerView recyclerView,
                           TextView dateText, ImageView arrow) {
        this.callback = callback;
        this.recyclerView = recyclerView;
        this.dateText = dateText;
        this.arrow = arrow;
    }

    public final void bindCollectionList(ArrayList<ProductItem> collectionList) {
        callback.fragment.recentItems.clear();

        if (recyclerView.getAdapter() != null) {
            callback.fragment.recentItems.addAll(
                    ((CollectionAdapter) recyclerView.getAdapter()).recentItems
            );
        }

        // collectionList must hold at least one entry; the two patterns differ in month form
        // (number or short name) and in clock (24-hour or 12-hour with AM/PM).
        final String formattedDate = DateParser.convertDate(
                "dd/MM/yyyy HH:mm:ss",
                "dd MMM yyyy hh:mm:ss a",
                collectionList.get(0).dateTime
        );

        dateText.setText(formattedDate);

        CollectionAdapter adapter = new CollectionAdapter(callback.fragment.recentItems, collectionList);
        recyclerView.setAdapter(adapter);

        // The arrow is optional; with a null arrow only the list and date are updated.
        if (arrow != null) {
            arrow.setVisibility(View.VISIBLE);
        }
    }
}
