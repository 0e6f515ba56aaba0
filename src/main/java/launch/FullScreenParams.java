/*
 * Carries all of the viewer's settings across an Intent as one Parcelable. Callers set the public
 * fields directly. writeToParcel and the Parcel constructor move the fields in one fixed order,
 * and CREATOR rebuilds the object on the receiving side. The getter and setter pairs are aliases
 * over existing fields, so both naming schemes read and write the same storage.
 */
package launch;

import android.os.Parcel;
import android.os.Parcelable;

import com.evravan.jewelflowpro.common.models.CartProduct;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Launch parameters of the full-screen product viewer (FullScreenActivity), sent as the
 * "fullscreenParams" extra. The matrix (CallbackHandler) writes the same values under its own
 * names: title is the toolbar title (launchFrom), moduleType the listing mode (action),
 * designMasterId the product (productId), whichMaster the table (productMaster), count the number
 * of pages (itemCount), position the starting page (currentPosition) and searchQuery the search
 * keyword (searchKeyword).
 */
public class FullScreenParams implements Parcelable {
    /**
     * String fields default to "", so a caller that sets only a few of them still sends non-null
     * text for the rest.
     */
    public String action = "";
    public String launchFrom = "";
    public String categoryId = "";
    public String jewelryType = "";
    public String productId = "";
    public String productCode = "";
    public String orderNo = "";
    public String designNo = "";
    public String cartUpdateNote = "";
    public int itemCount = 0;
    public int currentPosition = 0;
    public String productMaster = "";
    public String masterName = "";
    public String searchKeyword = "";
    /**
     * The cart lists and the extras maps start null. writeSerializable and readSerializable pass
     * null through, so a reader must check these fields before use.
     */
    public ArrayList<CartProduct.CartVariant> updateCartItems;
    public ArrayList<CartProduct.CartVariant> updateCartShortlist;
    public ArrayList<String> updateCartIds;
    public int updateCartIndex = 0;
    public String updateCartLabel = "UPDATE CART";
    public HashMap<String, String> productExtras;
    public HashMap<String, String> inventoryExtras;
    public HashMap<String, String> designExtras;
    public boolean showMenu = true;
    public String sourceTitle = "";
    public String appSource = "";

    // Listing the viewer pages through when opened from the matrix.
    public String collectionId = "";
    public String featuredId = "";
    public String fromMasterId = "";
    public String wishlistId = "";
    public int maxQuantity = 0;
    public String catTable = "";
    public String orderId = "";
    public String source = "";
    public boolean fromMatrix = false;
    /**
     * These maps start empty, but the Parcel constructor replaces them with whatever was written,
     * so a sender that set one to null yields null.
     */
    public HashMap<String, String> searchMap = new HashMap<>();
    public HashMap<String, String> filterMap = new HashMap<>();
    public HashMap<String, String> advanceFilterMap = new HashMap<>();

    public FullScreenParams() {
    }

    /**
     * title is another name for launchFrom, so setTitle("Rings") makes launchFrom "Rings".
     */
    public String getTitle() { return launchFrom; }
    public void setTitle(String title) { launchFrom = title; }
    public String getModuleType() { return action; }
    public void setModuleType(String moduleType) { action = moduleType; }
    public String getDesignMasterId() { return productId; }
    public void setDesignMasterId(String designMasterId) { productId = designMasterId; }
    public String getWhichMaster() { return productMaster; }
    public void setWhichMaster(String whichMaster) { productMaster = whichMaster; }
    public String getSearchQuery() { return searchKeyword; }
    public void setSearchQuery(String searchQuery) { searchKeyword = searchQuery; }
    public int getPosition() { return currentPosition; }
    public void setPosition(int position) { currentPosition = position; }
    /**
     * Returned as text to match setCount, so an itemCount of 12 gives "12".
     */
    public String getCount() { return String.valueOf(itemCount); }

    /** The matrix count arrives as text; anything that is not a number leaves no pages. */
    public void setCount(String count) {
        try {
            itemCount = Integer.parseInt(count.trim());
        } catch (RuntimeException e) {
            itemCount = 0;
        }
    }

    @SuppressWarnings("unchecked")
    protected FullScreenParams(Parcel in) {
        action = in.readString();
        launchFrom = in.readString();
        categoryId = in.readString();
        jewelryType = in.readString();
        productId = in.readString();
        productCode = in.readString();
        orderNo = in.readString();
        designNo = in.readString();
        cartUpdateNote = in.readString();
        itemCount = in.readInt();
        currentPosition = in.readInt();
        productMaster = in.readString();
        masterName = in.readString();
        searchKeyword = in.readString();
        // The casts check only the collection class, not the element types, hence the
        // @SuppressWarnings.
        updateCartItems = (ArrayList<CartProduct.CartVariant>) in.readSerializable();
        updateCartShortlist = (ArrayList<CartProduct.CartVariant>) in.readSerializable();
        updateCartIds = (ArrayList<String>) in.readSerializable();
        updateCartIndex = in.readInt();
        updateCartLabel = in.readString();
        productExtras = (HashMap<String, String>) in.readSerializable();
        inventoryExtras = (HashMap<String, String>) in.readSerializable();
        designExtras = (HashMap<String, String>) in.readSerializable();
        // Booleans travel as ints: true is written as 1 and false as 0, and any non-zero int reads
        // back as true.
        showMenu = in.readInt() != 0;
        sourceTitle = in.readString();
        appSource = in.readString();
        collectionId = in.readString();
        featuredId = in.readString();
        fromMasterId = in.readString();
        wishlistId = in.readString();
        maxQuantity = in.readInt();
        catTable = in.readString();
        orderId = in.readString();
        source = in.readString();
        fromMatrix = in.readInt() != 0;
        searchMap = (HashMap<String, String>) in.readSerializable();
        filterMap = (HashMap<String, String>) in.readSerializable();
        advanceFilterMap = (HashMap<String, String>) in.readSerializable();
    }

    /**
     * The parcel carries no field names, only positions. flags is not read, so the output is the
     * same for every flag value.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(action);
        dest.writeString(launchFrom);
        dest.writeString(categoryId);
        dest.writeString(jewelryType);
        dest.writeString(productId);
        dest.writeString(productCode);
        dest.writeString(orderNo);
        dest.writeString(designNo);
        dest.writeString(cartUpdateNote);
        dest.writeInt(itemCount);
        dest.writeInt(currentPosition);
        dest.writeString(productMaster);
        dest.writeString(masterName);
        dest.writeString(searchKeyword);
        dest.writeSerializable(updateCartItems);
        dest.writeSerializable(updateCartShortlist);
        dest.writeSerializable(updateCartIds);
        dest.writeInt(updateCartIndex);
        dest.writeString(updateCartLabel);
        dest.writeSerializable(productExtras);
        dest.writeSerializable(inventoryExtras);
        dest.writeSerializable(designExtras);
        dest.writeInt(showMenu ? 1 : 0);
        dest.writeString(sourceTitle);
        dest.writeString(appSource);
        dest.writeString(collectionId);
        dest.writeString(featuredId);
        dest.writeString(fromMasterId);
        dest.writeString(wishlistId);
        dest.writeInt(maxQuantity);
        dest.writeString(catTable);
        dest.writeString(orderId);
        dest.writeString(source);
        dest.writeInt(fromMatrix ? 1 : 0);
        dest.writeSerializable(searchMap);
        dest.writeSerializable(filterMap);
        dest.writeSerializable(advanceFilterMap);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so there are no content flags to report.
        return 0;
    }

    /**
     * The Parcelable contract needs this static field under exactly this name so that Android can
     * rebuild the object from a Parcel.
     */
    public static final Creator<FullScreenParams> CREATOR = new Creator<FullScreenParams>() {
        @Override
        public FullScreenParams createFromParcel(Parcel in) {
            return new FullScreenParams(in);
        }

        @Override
        public FullScreenParams[] newArray(int size) {
            // Used when an array of these is unmarshalled; its entries start as null.
            return new FullScreenParams[size];
        }
    };
}
