/*
 * Extends Category with a short code, day counts and a unit, so a KAM category can be used
 * wherever a Category is read. It has its own CREATOR and writes six strings. It must be
 * unparcelled through this CREATOR, because Category's CREATOR reads only id and name and builds a
 * plain Category.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A KAM order category (fetch_cat_list entry); passed where a Category is read (id, name). */
public class KamCategory extends Category implements Parcelable {
    public String shortCode = "";
    public String additionalDays = "";
    public String minimumDays = "";
    public String unitOfMeasurement = "";

    public KamCategory() {
    }

    /**
     * Sets the inherited id and name directly, because Category's parcel constructor is private.
     * The read order mirrors writeToParcel: id, name, shortCode, additionalDays, minimumDays,
     * unitOfMeasurement.
     */
    protected KamCategory(Parcel in) {
        id = in.readString();
        name = in.readString();
        shortCode = in.readString();
        additionalDays = in.readString();
        minimumDays = in.readString();
        unitOfMeasurement = in.readString();
    }

    public static final Creator<KamCategory> CREATOR = new Creator<KamCategory>() {
        @Override
        public KamCategory createFromParcel(Parcel in) {
            return new KamCategory(in);
        }

        @Override
        public KamCategory[] newArray(int size) {
            return new KamCategory[size];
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
        dest.writeString(shortCode);
        dest.writeString(additionalDays);
        dest.writeString(minimumDays);
        dest.writeString(unitOfMeasurement);
    }

    @Override
    public String toString() {
        return name;
    }
}
