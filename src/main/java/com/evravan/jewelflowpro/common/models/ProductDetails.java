/*
 * Carries a product's descriptive, pricing, stock and image fields between Android components as a
 * Parcelable. writeToParcel writes 29 strings followed by the imageUrls list, and
 * CREATOR.createFromParcel reads them back in the same order. Any new parcelled field therefore
 * needs matching entries at the same position in both methods.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class ProductDetails implements Parcelable {
    /**
     * Rebuilds ProductDetails from a Parcel; newArray serves Parcel when it unparcels arrays of
     * this type.
     */
    public static final Creator<ProductDetails> CREATOR = new Creator<>() {
        @Override // android.os.Parcelable.Creator
        public final ProductDetails createFromParcel(Parcel parcel) {
            ProductDetails productDetails = new ProductDetails();
            // These match the field initializers but are overwritten by the reads below, so a null
            // written for currency or unit comes back null.
            productDetails.currency = "";
            productDetails.unit = "";
            // Reads run from productId first to unit last; each read takes the next string in the
            // Parcel, so one skipped or extra read misaligns every later field.
            productDetails.productId = parcel.readString();
            productDetails.productName = parcel.readString();
            productDetails.brand = parcel.readString();
            productDetails.category = parcel.readString();
            productDetails.subCategory = parcel.readString();
            productDetails.color = parcel.readString();
            productDetails.size = parcel.readString();
            productDetails.weight = parcel.readString();
            productDetails.material = parcel.readString();
            productDetails.description = parcel.readString();
            productDetails.origin = parcel.readString();
            productDetails.tags = parcel.readString();
            productDetails.supplier = parcel.readString();
            productDetails.price = parcel.readString();
            productDetails.discount = parcel.readString();
            productDetails.stock = parcel.readString();
            productDetails.sku = parcel.readString();
            productDetails.barcode = parcel.readString();
            productDetails.imageUrl = parcel.readString();
            productDetails.warranty = parcel.readString();
            productDetails.rating = parcel.readString();
            productDetails.currency = parcel.readString();
            productDetails.reviewCount = parcel.readString();
            productDetails.createdDate = parcel.readString();
            productDetails.updatedDate = parcel.readString();
            productDetails.itemStatus = parcel.readString();
            productDetails.remarks = parcel.readString();
            productDetails.extraInfo = parcel.readString();
            productDetails.unit = parcel.readString();
            // createStringArrayList rebuilds the list written by writeStringList and returns null
            // when a null list was written.
            productDetails.imageUrls = parcel.createStringArrayList();
            return productDetails;
        }

        @Override // android.os.Parcelable.Creator
        public final ProductDetails[] newArray(int i) {
            return new ProductDetails[i];
        }
    };
    /**
     * Holds several image addresses alongside the single imageUrl string; may be null.
     */
    public ArrayList<String> imageUrls;
    public String productId;
    public String productName;
    public String brand;
    public String category;
    public String subCategory;
    public String color;
    public String size;
    public String weight;
    public String material;
    public String description;
    public String origin;
    public String tags;
    public String supplier;
    /**
     * price, discount, stock, rating and reviewCount are held as text, so numeric use needs
     * parsing first.
     */
    public String price;
    public String discount;
    public String stock;
    public String sku;
    public String barcode;
    public String imageUrl;
    public String warranty;
    public String rating;
    /**
     * The empty-string defaults for currency and unit apply only to objects made with new.
     */
    public String currency = "";
    public String reviewCount;
    public String createdDate;
    public String updatedDate;
    public String itemStatus;
    public String remarks;
    public String extraInfo;
    public String unit = "";
    // Set by the design listing (omsa order number, distributor); not parcelled.
    public String withTax = "", distributor = "";
    // Read by the design screen's enquiry view (karat weight); not parcelled.
    public String karatWeight;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Must stay in step with createFromParcel; for example, writing unit before extraInfo here
        // while the reader keeps its order would load each value into the other field.
        parcel.writeString(this.productId);
        parcel.writeString(this.productName);
        parcel.writeString(this.brand);
        parcel.writeString(this.category);
        parcel.writeString(this.subCategory);
        parcel.writeString(this.color);
        parcel.writeString(this.size);
        parcel.writeString(this.weight);
        parcel.writeString(this.material);
        parcel.writeString(this.description);
        parcel.writeString(this.origin);
        parcel.writeString(this.tags);
        parcel.writeString(this.supplier);
        parcel.writeString(this.price);
        parcel.writeString(this.discount);
        parcel.writeString(this.stock);
        parcel.writeString(this.sku);
        parcel.writeString(this.barcode);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.warranty);
        parcel.writeString(this.rating);
        // currency sits between rating and reviewCount in both methods.
        parcel.writeString(this.currency);
        parcel.writeString(this.reviewCount);
        parcel.writeString(this.createdDate);
        parcel.writeString(this.updatedDate);
        parcel.writeString(this.itemStatus);
        parcel.writeString(this.remarks);
        parcel.writeString(this.extraInfo);
        parcel.writeString(this.unit);
        // Last item in the Parcel: the list size and then each string, or a null marker for a null
        // list.
        parcel.writeStringList(this.imageUrls);
    }
}
