/*
 * Represents one catalogue category as a tree: each node has an id, a name, a product count and a
 * list of child nodes of the same type. Parcelling is recursive. writeTypedList writes each child
 * through its own writeToParcel, and createTypedArrayList rebuilds each child through CREATOR, so
 * a whole subtree travels in one parcel.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A category of one My Catalogue with its product count and sub-categories (FetchCat/category_for_mycatalogue). */
public final class ModelCatalogCat implements Parcelable {
    public String id = "";
    public String cat_name = "";
    public String product_count = "0";
    public ArrayList<ModelCatalogCat> subcategory = new ArrayList<>();

    public ModelCatalogCat() {
    }

    ModelCatalogCat(Parcel in) {
        id = in.readString();
        cat_name = in.readString();
        product_count = in.readString();
        // If subcategory was null when written, this returns null rather than an empty list, so
        // the read tree can hold a null child list.
        subcategory = in.createTypedArrayList(CREATOR);
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(cat_name);
        dest.writeString(product_count);
        dest.writeTypedList(subcategory);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<ModelCatalogCat> CREATOR = new Creator<ModelCatalogCat>() {
        @Override
        public ModelCatalogCat createFromParcel(Parcel in) {
            return new ModelCatalogCat(in);
        }

        @Override
        public ModelCatalogCat[] newArray(int size) {
            return new ModelCatalogCat[size];
        }
    };
}
