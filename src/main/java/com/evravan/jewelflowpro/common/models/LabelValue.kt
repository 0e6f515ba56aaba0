/*
 * Parcelable pair of label and value strings, so instances can travel in Intents and Bundles.
 */
package com.evravan.jewelflowpro.common.models

import android.os.Parcel
import android.os.Parcelable

data class LabelValue(
    val label: String,
    val value: String
) : Parcelable {
    /**
     * Reads the fields in the same order writeToParcel writes them; !! throws if the parcel holds
     * a null string there.
     */
    constructor(parcel: Parcel) : this(
        parcel.readString()!!,
        parcel.readString()!!
    )

    override fun writeToParcel(parcel: Parcel, flags: Int) {
        parcel.writeString(label)
        parcel.writeString(value)
    }

    override fun describeContents(): Int {
        return 0
    }

    companion object {
        @JvmField
        val CREATOR = object : Parcelable.Creator<LabelValue> {
            override fun createFromParcel(parcel: Parcel): LabelValue {
                return LabelValue(parcel)
            }

            override fun newArray(size: Int): Array<LabelValue?> {
                return arrayOfNulls(size)
            }
        }
    }
}
