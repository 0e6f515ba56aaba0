/*
 * Carries a menu entry and its nested submenu tree across a Parcel. writeToParcel writes seven
 * strings and then the subItems list. The private Parcel constructor reads them back and rebuilds
 * each child through this same CREATOR, so nesting of any depth survives.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

/** A side-menu (or static page) entry of the Menu reply, with its submenu entries. */
public final class CartLine implements Parcelable {
    public String id;
    public String title;
    public String position;
    public String pageId;
    public String showSubmenu;
    public String linkType;
    public String url;
    /**
     * Children are CartLine objects too; the list starts empty, so an entry with no submenu has no
     * children.
     */
    public ArrayList<CartLine> subItems = new ArrayList<>();

    public CartLine(String id, String title, String position, String pageId, String showSubmenu,
                    String linkType, String url) {
        this.id = id;
        this.title = title;
        this.position = position;
        this.pageId = pageId;
        this.showSubmenu = showSubmenu;
        this.linkType = linkType;
        this.url = url;
    }

    private CartLine(Parcel in) {
        // Java evaluates these arguments left to right, so each readString lands in the parameter
        // that matches writeToParcel's order.
        this(in.readString(), in.readString(), in.readString(), in.readString(), in.readString(),
                in.readString(), in.readString());
        // This replaces the empty list set at the field, and a null list written here comes back
        // as null.
        subItems = in.createTypedArrayList(CREATOR);
    }

    public static final Creator<CartLine> CREATOR = new Creator<CartLine>() {
        @Override
        public CartLine createFromParcel(Parcel in) {
            return new CartLine(in);
        }

        @Override
        public CartLine[] newArray(int size) {
            return new CartLine[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(position);
        dest.writeString(pageId);
        dest.writeString(showSubmenu);
        dest.writeString(linkType);
        dest.writeString(url);
        dest.writeTypedList(subItems);
    }
}
