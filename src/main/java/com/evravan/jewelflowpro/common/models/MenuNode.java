/*
 * Describes a navigation menu entry with a title, a url and child entries, forming a tree that can
 * be parcelled as a whole. writeToParcel and createFromParcel walk title, url, children and the
 * expanded flag in that order, recursing through CREATOR for the children.
 */
package com.evravan.jewelflowpro.common.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public final class MenuNode implements Parcelable {
    public static final Creator<MenuNode> CREATOR = new Creator<>() {
        @Override // android.os.Parcelable.Creator
        public final MenuNode createFromParcel(Parcel parcel) {
            MenuNode menuNode = new MenuNode();
            menuNode.expanded = false;
            menuNode.title = parcel.readString();
            menuNode.url = parcel.readString();
            // Children are read with this same CREATOR, so the read recurses through the whole
            // subtree; a null list comes back null.
            menuNode.children = parcel.createTypedArrayList(CREATOR);
            // Any nonzero byte reads as true; writeToParcel writes only 1 or 0.
            menuNode.expanded = parcel.readByte() != 0;
            return menuNode;
        }

        @Override // android.os.Parcelable.Creator
        public final MenuNode[] newArray(int i) {
            return new MenuNode[i];
        }
    };
    public String title;
    public String url;
    public ArrayList<MenuNode> children;
    /**
     * Starts collapsed for objects made with new and for unparcelled ones until the stored byte is
     * read.
     */
    public boolean expanded = false;

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override // android.os.Parcelable
    public final void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(this.title);
        parcel.writeString(this.url);
        parcel.writeTypedList(this.children);
        // The flag travels as a single byte, 1 when expanded and 0 otherwise.
        parcel.writeByte((byte) (this.expanded ? 1 : 0));
    }
}
