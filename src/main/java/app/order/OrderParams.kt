/*
 * Holds one order's id, picked images keyed by name, string parameters, free-text details and an
 * optional category, and carries them between Android components through a Parcel. writeToParcel
 * and CREATOR.createFromParcel must keep the same field order: uuid, image count then name/image
 * pairs, parameter count then key/value pairs, details, and finally category. equals and hashCode
 * compare all five fields, so two instances with equal contents but different uuids are unequal.
 */
package app.order

import android.os.Parcel
import android.os.Parcelable
import com.esafirm.imagepicker.model.Image as FolderImage
import com.evravan.jewelflowpro.common.models.Category
import java.util.UUID

class OrderParams(
    val uuid: String = UUID.randomUUID().toString(),
    val imageNameMap: HashMap<String,FolderImage> = hashMapOf(),
    val paramsMap: HashMap<String,String> = hashMapOf(),
    val details: String = "",
    val selectedCategory: Category? = null,
) : Parcelable {

    override fun describeContents(): Int {
        return 0
    }

    override fun equals(other: Any?): Boolean {
        if (this === other) {
            return true
        }
        if (other !is OrderParams) {
            return false
        }
        if (uuid != other.uuid) {
            return false
        }
        if (imageNameMap != other.imageNameMap) {
            return false
        }
        if (paramsMap != other.paramsMap) {
            return false
        }
        if (details != other.details) {
            return false
        }
        if (selectedCategory != other.selectedCategory) {
            return false
        }
        return true
    }

    override fun hashCode(): Int {
        var result = uuid.hashCode()
        result = result * 31 + imageNameMap.hashCode()
        result = result * 31 + paramsMap.hashCode()
        result = result * 31 + details.hashCode()
        // A null category adds 0, matching equals, where two null categories count as equal.
        return result * 31 + (selectedCategory?.hashCode() ?: 0)
    }

    override fun toString(): String {
        return "KamOrderParams(uuid=" + uuid + ", imageNameMap=" + imageNameMap + ", paramsMap=" + paramsMap +
                ", details=" + details + ", selectedCategory=" + selectedCategory + ")"
    }

    override fun writeToParcel(parcel: Parcel, flags: Int) {

        parcel.writeString(uuid)


        // The count goes before the entries so the reader knows how many pairs follow; an empty
        // map writes only 0.
        parcel.writeInt(imageNameMap.size)

        imageNameMap.entries.forEach{
            parcel.writeString(it.key)
            parcel.writeParcelable(it.value,flags)
        }

        parcel.writeInt(paramsMap.size)

        paramsMap.entries.forEach {
            parcel.writeString(it.key)
            parcel.writeString(it.value)
        }

        parcel.writeString(details)

        parcel.writeParcelable(selectedCategory,flags)

    }

    companion object CREATOR : Parcelable.Creator<OrderParams> {
        // Map keys and values are stored as read, null included.
        @Suppress("UNCHECKED_CAST")
        override fun createFromParcel(p0: Parcel): OrderParams {
            // Reads fields in the exact order writeToParcel wrote them; the !! calls throw if the
            // parcel holds null for uuid or details.
            return OrderParams(
                p0.readString()!!,
                (0 until p0.readInt()).map {
                    // The count is read once when the range is built, before any pair is read; the
                    // class loader of OrderParams resolves the stored image and category classes.
                    p0.readString() to p0.readParcelable<FolderImage>(OrderParams::class.java.classLoader)
                }.toMap(HashMap<String?, FolderImage?>()) as HashMap<String, FolderImage>,
                (0 until p0.readInt()).map {
                    p0.readString() to p0.readString()
                }.toMap(HashMap<String?, String?>()) as HashMap<String, String>,
                p0.readString()!!,
                p0.readParcelable<Category>(OrderParams::class.java.classLoader),
                )
        }

        /**
         * Gives an array of the requested size with every slot null.
         */
        override fun newArray(p0: Int): Array<OrderParams?> {
            return arrayOfNulls(p0)
        }
    }
}
