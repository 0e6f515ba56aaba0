/*
 * Parcelable menu entry with a code, a title and a colour int; the secondary constructor takes the
 * same values in (color, optionCode, title) order.
 */
package com.evravan.jewelflowpro.common.models

import android.os.Parcel
import android.os.Parcelable

data class MenuOption(
    val optionCode: String,
    val title: String,
    val color: Int
) : Parcelable {
    /** The form the menus build options with: (color, optionCode, title). */
    constructor(color: Int, optionCode: String, title: String) : this(optionCode, title, color)

    /**
     * Reads optionCode, title, then color, matching the write order in writeToParcel; changing one
     * order without the other breaks unparcelling.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!,
        parcel.readInt()
    ) {
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(optionCode)
        parcel.writeString(title)
        parcel.writeInt(color)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        /**
         * Static CREATOR that Android uses to rebuild MenuOption instances and arrays from a
         * Parcel.
         */
        @JvmField
        val CREATOR = object : Parcelable.Creator<MenuOption> {
            override fun createFromParcel(parcel: Parcel): MenuOption {
                return MenuOption(parcel)
            }

            override fun newArray(size: Int): Array<MenuOption?> {
                return arrayOfNulls(size)
            }
        }
    }
}
