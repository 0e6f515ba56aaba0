/*
 * Holds one catalogue design with image links, material, pricing and category text plus an
 * optional list of child designs, and parcels it for passing between Android components.
 * writeToParcel and CREATOR.createFromParcel walk the same 22 strings and the subItems list in the
 * same order. The list is handled with this class's own CREATOR, so a whole tree of designs
 * travels in one Parcel.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class DesignItem implements Parcelable {
    /**
     * createFromParcel refers to this CREATOR itself when rebuilding the nested list of children.
     */
    public static final Creator<DesignItem> CREATOR = new Creator<>() {
        @Override // android.os.Parcelable.Creator
        public final DesignItem createFromParcel(Parcel parcel) {
            DesignItem designItem = new DesignItem();
            // These defaults mirror the field initializers; the strings are replaced by the reads
            // that follow, while backgroundColor and textColor keep these values because they are
            // never parcelled.
            designItem.material = "";
            designItem.type = "design_master";
            designItem.group = "";
            designItem.categoryName = "category";
            designItem.availability = "yes";
            // As 32-bit ints, -16777216 equals 0xFF000000 and -1 equals 0xFFFFFFFF.
            designItem.backgroundColor = -16777216;
            designItem.textColor = -1;
            designItem.designId = parcel.readString();
            designItem.designName = parcel.readString();
            designItem.imageUrl = parcel.readString();
            designItem.thumbnailUrl = parcel.readString();
            designItem.colorCode = parcel.readString();
            designItem.material = parcel.readString();
            designItem.description = parcel.readString();
            designItem.stoneType = parcel.readString();
            designItem.sizeLabel = parcel.readString();
            designItem.type = parcel.readString();
            designItem.weight = parcel.readString();
            designItem.price = parcel.readString();
            designItem.group = parcel.readString();
            designItem.categoryName = parcel.readString();
            designItem.subCategory = parcel.readString();
            designItem.tag = parcel.readString();
            designItem.availability = parcel.readString();
            designItem.status = parcel.readString();
            designItem.notes = parcel.readString();
            // Reads the children with this same CREATOR, so each child runs this method in turn; a
            // list written as null reads back as null. Its place between notes and createdAt must
            // match writeToParcel.
            designItem.subItems = parcel.createTypedArrayList(CREATOR);
            designItem.createdAt = parcel.readString();
            designItem.updatedAt = parcel.readString();
            designItem.deletedAt = parcel.readString();
            return designItem;
        }

        @Override // android.os.Parcelable.Creator
        public final DesignItem[] newArray(int i) {
            return new DesignItem[i];
        }
    };
    public String designId;
    public String designName;
    public String imageUrl;
    public String thumbnailUrl;
    public String colorCode;
    public String material = "";
    public String description;
    public String stoneType;
    public String sizeLabel;
    public String type = "design_master";
    /**
     * Weight and price are kept as text, so any arithmetic on them needs parsing first.
     */
    public String weight;
    public String price;
    public String group = "";
    public String categoryName = "category";
    public String subCategory;
    public String tag;
    public String availability = "yes";
    public String status;
    public String notes;
    /**
     * Child designs of the same type, parcelled recursively; may be null.
     */
    public ArrayList<DesignItem> subItems;
    public String createdAt;
    public String updatedAt;
    public String deletedAt;
    /**
     * Neither colour int nor extraLabel is written to the parcel, so after a round trip the ints
     * are back at these initial values and extraLabel is null.
     */
    public int backgroundColor = -16777216;
    public int textColor = -1;
    public String extraLabel;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int i) {
        // Each write pairs with the read at the same position in createFromParcel; adding or
        // reordering a field on one side only shifts every later value.
        parcel.writeString(this.designId);
        parcel.writeString(this.designName);
        parcel.writeString(this.imageUrl);
        parcel.writeString(this.thumbnailUrl);
        parcel.writeString(this.colorCode);
        parcel.writeString(this.material);
        parcel.writeString(this.description);
        parcel.writeString(this.stoneType);
        parcel.writeString(this.sizeLabel);
        parcel.writeString(this.type);
        parcel.writeString(this.weight);
        parcel.writeString(this.price);
        parcel.writeString(this.group);
        parcel.writeString(this.categoryName);
        parcel.writeString(this.subCategory);
        parcel.writeString(this.tag);
        parcel.writeString(this.availability);
        parcel.writeString(this.status);
        parcel.writeString(this.notes);
        // Writes the child count, then each child through its own writeToParcel, so the tree is
        // flattened depth first.
        parcel.writeTypedList(this.subItems);
        parcel.writeString(this.createdAt);
        parcel.writeString(this.updatedAt);
        parcel.writeString(this.deletedAt);
    }
}
