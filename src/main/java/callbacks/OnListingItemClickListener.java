package callbacks;

import com.evravan.jewelflowpro.common.models.ListingItem;

/** Hears a tap on a menu or social-link row. */
public interface OnListingItemClickListener {
    void onItemClick(ListingItem item);
}
