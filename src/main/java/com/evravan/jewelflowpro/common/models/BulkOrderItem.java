/*
 * Moves one bulk-order line between screens as a Parcelable, either alone or inside
 * PastBulkOrderItem's line list. writeToParcel writes its ten text fields in declaration order,
 * and the Parcel constructor, reached through CREATOR, reads them back in that order.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** One line of a bulk order (Bulk_order/temp_bulk_order_list item_list row). */
public class BulkOrderItem implements Parcelable {
    /**
     * Counts, weights and the weight range are all text; nothing here parses or checks them.
     */
    public String id, userId, catId, catName, pieces, wtRangeFrom, wtRangeTo, catHierarchy, itemRemark, totalWt;

    public BulkOrderItem() {
    }

    /**
     * Each read takes the next string in the stream, so this order must match writeToParcel field
     * for field.
     */
    protected BulkOrderItem(Parcel in) {
        id = in.readString();
        userId = in.readString();
        catId = in.readString();
        catName = in.readString();
        pieces = in.readString();
        wtRangeFrom = in.readString();
        wtRangeTo = in.readString();
        catHierarchy = in.readString();
        itemRemark = in.readString();
        totalWt = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(userId);
        dest.writeString(catId);
        dest.writeString(catName);
        dest.writeString(pieces);
        dest.writeString(wtRangeFrom);
        dest.writeString(wtRangeTo);
        dest.writeString(catHierarchy);
        dest.writeString(itemRemark);
        dest.writeString(totalWt);
    }

    @Override
    public int describeContents() {
        // 0 means the object carries no file descriptors.
        return 0;
    }

    public static final Creator<BulkOrderItem> CREATOR = new Creator<BulkOrderItem>() {
        @Override
        public BulkOrderItem createFromParcel(Parcel in) {
            return new BulkOrderItem(in);
        }

        @Override
        public BulkOrderItem[] newArray(int size) {
            return new BulkOrderItem[size];
        }
    };
}
