/*
 * Holds one retailer or distributor as text fields and lets Android pass it between components as
 * a Parcelable. writeToParcel writes the eight strings in a fixed order, and the private Parcel
 * constructor, reached through CREATOR, reads them back in that same order. toString gives the
 * name alone.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A retailer (or distributor) of a list. */
public final class RetailerItem implements Parcelable {
    public String id = "";
    public String name = "";
    public String code = "";
    public String city = "";
    public String body = "";
    public String contactPersonName = "";
    public String contactPersonNumber = "";
    public String showInventory = "";

    public RetailerItem() {
    }

    /**
     * Reads in exactly the order writeToParcel writes. Reordering or adding a field on one side
     * only would shift every later value into the wrong field.
     */
    private RetailerItem(Parcel in) {
        id = in.readString();
        name = in.readString();
        code = in.readString();
        city = in.readString();
        body = in.readString();
        contactPersonName = in.readString();
        contactPersonNumber = in.readString();
        showInventory = in.readString();
    }

    public static final Creator<RetailerItem> CREATOR = new Creator<RetailerItem>() {
        @Override
        public RetailerItem createFromParcel(Parcel in) {
            return new RetailerItem(in);
        }

        @Override
        public RetailerItem[] newArray(int size) {
            return new RetailerItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(code);
        dest.writeString(city);
        dest.writeString(body);
        dest.writeString(contactPersonName);
        dest.writeString(contactPersonNumber);
        dest.writeString(showInventory);
    }

    /**
     * Any view that renders the object through toString, such as an ArrayAdapter row, shows only
     * the name.
     */
    @Override
    public String toString() {
        return name;
    }
}
