/*
 * Binds a list of live rates to a RecyclerView whose cells are built in code as a vertical
 * LinearLayout with a title and a rate text. On bind, each rate is compared with the entry in
 * recentItems that has the same shortCode. The rate text turns green if the value went up and red
 * if it went down. It stays dark grey when there is no match, the text is unchanged or the value
 * is not numeric.
 */
package app.ui.adapter;

import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.evravan.jewelflowpro.common.models.ProductItem;

import java.util.ArrayList;

/**
 * Live rates in the home collection view: one cell per rate; a rate above or below the one shown
 * before is coloured green or red.
 */
public final class CollectionAdapter extends RecyclerView.Adapter<CollectionAdapter.RateHolder> {
    /** The rates shown before this update (may be null). */
    public final ArrayList<ProductItem> recentItems;
    public final ArrayList<ProductItem> items;

    public CollectionAdapter(ArrayList<ProductItem> recentItems, ArrayList<ProductItem> items) {
        // recentItems is copied into a new list, so later changes to the caller's list do not
        // change the comparison. A null becomes an empty list, which makes every rate grey.
        this.recentItems = recentItems == null ? new ArrayList<>() : new ArrayList<>(recentItems);
        this.items = items;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @NonNull
    @Override
    public RateHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        LinearLayout cell = new LinearLayout(parent.getContext());
        cell.setOrientation(LinearLayout.VERTICAL);
        cell.setPadding(24, 12, 24, 12);
        cell.setGravity(Gravity.CENTER);
        return new RateHolder(cell);
    }

    @Override
    public void onBindViewHolder(@NonNull RateHolder holder, int position) {
        ProductItem item = items.get(position);
        holder.title.setText(item.displayName.isEmpty() ? item.title : item.displayName);
        holder.rate.setText(item.rate);
        int color = Color.DKGRAY;
        for (ProductItem old : recentItems) {
            // An old entry counts only when its shortCode matches and its rate text differs. For
            // example, "100" to "105.5" gives green and "100" to "99" gives red. "100" to "100.0"
            // parses as equal and also gives red. If several old entries match, the last one
            // decides, and a rate that fails to parse leaves the colour as it was.
            if (old.shortCode.equals(item.shortCode) && !old.rate.equals(item.rate)) {
                try {
                    color = Double.parseDouble(item.rate) > Double.parseDouble(old.rate) ? Color.rgb(0, 140, 0) : Color.RED;
                } catch (NumberFormatException ignored) {
                }
            }
        }
        holder.rate.setTextColor(color);
    }

    public static final class RateHolder extends RecyclerView.ViewHolder {
        public final TextView title;
        public final TextView rate;

        RateHolder(LinearLayout cell) {
            super(cell);
            title = new TextView(cell.getContext());
            rate = new TextView(cell.getContext());
            cell.addView(title);
            cell.addView(rate);
        }
    }
}
