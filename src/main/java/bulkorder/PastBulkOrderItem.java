/*
 * Carries one past bulk order and its lines between screens as a Parcelable. writeToParcel writes
 * the nine text fields and then the line list. The Parcel constructor, reached through CREATOR,
 * reads them back in the same order. Each line is written and read by BulkOrderItem's own parcel
 * code.
 */
package bulkorder;

import android.os.Parcel;
import android.os.Parcelable;

import com.evravan.jewelflowpro.common.models.BulkOrderItem;

import java.util.ArrayList;

/** A confirmed (past) bulk order with its lines, shown read-only by BulkOrderActivity in VIEW mode. */
public class PastBulkOrderItem implements Parcelable {
    /**
     * All values are kept as text, counts and weights included.
     */
    public String name, voucherNo, printUrl, totalPieces, totalWeight, customer, status, gms, amount;
    public ArrayList<BulkOrderItem> items = new ArrayList<>();

    public PastBulkOrderItem() {
    }

    /**
     * Reads must follow writeToParcel's order exactly; a field moved or added on one side only
     * shifts every later value into the wrong field.
     */
    protected PastBulkOrderItem(Parcel in) {
        name = in.readString();
        voucherNo = in.readString();
        printUrl = in.readString();
        totalPieces = in.readString();
        totalWeight = in.readString();
        customer = in.readString();
        status = in.readString();
        gms = in.readString();
        amount = in.readString();
        // This replaces the empty list the field starts with, and a null list written by
        // writeTypedList comes back here as null.
        items = in.createTypedArrayList(BulkOrderItem.CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(voucherNo);
        dest.writeString(printUrl);
        dest.writeString(totalPieces);
        dest.writeString(totalWeight);
        dest.writeString(customer);
        dest.writeString(status);
        dest.writeString(gms);
        dest.writeString(amount);
        dest.writeTypedList(items);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Android finds this static CREATOR by name to rebuild the object from a Parcel.
     */
    public static final Creator<PastBulkOrderItem> CREATOR = new Creator<PastBulkOrderItem>() {
        @Override
        public PastBulkOrderItem createFromParcel(Parcel in) {
            return new PastBulkOrderItem(in);
        }

        @Override
        public PastBulkOrderItem[] newArray(int size) {
            return new PastBulkOrderItem[size];
        }
    };
}
