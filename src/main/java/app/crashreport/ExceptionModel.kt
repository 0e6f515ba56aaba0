/*
 * Lets a Throwable travel inside an Intent by writing it to a Parcel as a Serializable.
 * writeToParcel and createFromParcel must stay symmetric.
 */
package app.crashreport

import android.os.Parcel
import android.os.Parcelable

data class ExceptionModel(val throwable: Throwable) : Parcelable {
    class ExceptionModelCreator : Parcelable.Creator<ExceptionModel> {
        override fun createFromParcel(parcel: Parcel): ExceptionModel {
            // The unchecked cast throws if the parcel holds null or a value that is not a
            // Throwable.
            return ExceptionModel(parcel.readSerializable() as Throwable)
        }

        override fun newArray(size: Int): Array<ExceptionModel?> {
            return arrayOfNulls(size)
        }
    }

    override fun describeContents(): Int {
        return 0
    }

    override fun writeToParcel(out: Parcel, flags: Int) {
        out.writeSerializable(throwable)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<ExceptionModel> = ExceptionModelCreator()
    }
}
