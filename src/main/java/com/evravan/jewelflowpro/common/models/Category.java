/*
 * Holds one id/name pair that can be passed between Android components as a Parcelable. Its
 * toString gives only the name, so a list that shows entries through toString shows names.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

/** A selectable id/name entry (category, state, city ...). */
public class Category implements Parcelable {
    public String id = "";
    public String name = "";

    public Category() {
    }

    /**
     * Reads id then name, the order writeToParcel writes them; changing one order without the
     * other swaps the two values.
     */
    private Category(Parcel in) {
        id = in.readString();
        name = in.readString();
    }

    public static final Creator<Category> CREATOR = new Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel in) {
            return new Category(in);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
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
    }

    @Override
    public String toString() {
        return name;
    }
}
