/*
 * Represents one live-rate row of seventeen string fields that can be passed between Android
 * components as a Parcelable. writeToParcel writes the fields from an array in a fixed order, and
 * the private constructor reads them back one by one in that same order. A field added to one list
 * and not the other shifts every value after it.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** One live-rate row (metal, its rates and the time they were taken). */
public final class ProductItem implements Parcelable {
    public String title = "";
    public String displayName = "";
    public String shortCode = "";
    public String rate = "";
    public String buy = "";
    public String sell = "";
    public String mcxRate = "";
    public String rtgsRate = "";
    public String cashRate = "";
    public String time = "";
    public String updatedAt = "";
    public String dateTime = "";
    public String desc = "";
    public String location = "";
    public String staticRateIconText = "";
    public String staticRateIconFgColor = "";
    public String staticRateIconBgColor = "";

    public ProductItem() {
    }

    /**
     * Reads seventeen strings in the order of the array in writeToParcel, from title first to
     * staticRateIconBgColor last.
     */
    private ProductItem(Parcel in) {
        title = in.readString();
        displayName = in.readString();
        shortCode = in.readString();
        rate = in.readString();
        buy = in.readString();
        sell = in.readString();
        mcxRate = in.readString();
        rtgsRate = in.readString();
        cashRate = in.readString();
        time = in.readString();
        updatedAt = in.readString();
        dateTime = in.readString();
        desc = in.readString();
        location = in.readString();
        staticRateIconText = in.readString();
        staticRateIconFgColor = in.readString();
        staticRateIconBgColor = in.readString();
    }

    public static final Creator<ProductItem> CREATOR = new Creator<ProductItem>() {
        @Override
        public ProductItem createFromParcel(Parcel in) {
            return new ProductItem(in);
        }

        @Override
        public ProductItem[] newArray(int size) {
            return new ProductItem[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The order of this array is the parcel format. For example, swapping buy and sell here
        // without changing the constructor would load each value into the other's field.
        for (String s : new String[]{title, displayName, shortCode, rate, buy, sell, mcxRate, rtgsRate, cashRate, time,
                updatedAt, dateTime, desc, location, staticRateIconText, staticRateIconFgColor, staticRateIconBgColor}) {
            dest.writeString(s);
        }
    }
}
