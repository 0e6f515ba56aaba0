/*
 * Holds the parameters for a matrix screen launch: seventeen strings, four flags and three string
 * maps passed to the constructor, plus three extra properties set afterwards. It can be written to
 * a Parcel through a hand-written writer and creator, which must write and read the fields in the
 * same order. The no-argument constructor fills in defaults, some of them taken from AppState.
 * copy gives the new instance its own maps, while equals, hashCode and toString consider only the
 * constructor fields.
 */
package app.matrix

import android.os.Parcel
import android.os.Parcelable
import app.catalogue.AppState

/**
 * orderId, isAllowEditMyCatalogue, isFromHomeCatalog and the three map references are fixed after
 * construction, though the contents of the maps can still change.
 */
class MatrixParams(
    @JvmField var mode: String,
    @JvmField var matrixTitle: String,
    @JvmField var featuredId: String,
    @JvmField var myCatalogueId: String,
    @JvmField val orderId: String,
    @JvmField var categoryId: String,
    @JvmField var searchQuery: String,
    @JvmField var designMasterId: String,
    @JvmField var collectionId: String,
    @JvmField var namedWishlistId: String,
    @JvmField var categoryBrandingImage: String,
    @JvmField var matrixCount: String,
    @JvmField var sortPosition: String,
    @JvmField var viewStyle: String,
    @JvmField var whichMaster: String,
    @JvmField var showActMatrix: String,
    @JvmField var myCatalogueManageProductMode: String,
    val isAllowEditMyCatalogue: Boolean,
    @JvmField var isManagePinProduct: Boolean,
    @JvmField var isFromNotification: Boolean,
    val isFromHomeCatalog: Boolean,
    @JvmField val searchMap: HashMap<String?, String?>,
    @JvmField val filterMap: HashMap<String?, String?>,
    @JvmField val advanceFilterMap: HashMap<String?, String?>
) : Parcelable {
    /** Feature launches put the category name here; category launches "No". */
    @JvmField var pageValue: String? = null
    /** Whether the selection action is on (the llAction toggle). */
    @JvmField var selectionEnabled: Boolean = false
    /** Set when a catalogue is opened from a featured entry. */
    @JvmField var isCatalogueFeature: Boolean = false

    /**
     * Defaults are eleven empty strings, matrixCount "0", sortPosition from AppState's weight
     * (empty if null), viewStyle from the default_image_type_matrix setting or "2", whichMaster
     * from AppState's designType, showActMatrix "No" and the manage mode "NONE".
     * isAllowEditMyCatalogue comes from AppState's isTracking, the other three flags are false and
     * the maps are empty. AppState is read only at construction.
     */
    constructor() : this(
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "",
        "0",
        AppState.getInstance().weight ?: "",
        AppState.getInstance().settingsMap["default_image_type_matrix"] ?: "2",
        AppState.getInstance().designType,
        "No",
        "NONE",
        AppState.getInstance().isTracking,
        false,
        false,
        false,
        HashMap<String?, String?>(),
        HashMap<String?, String?>(),
        HashMap<String?, String?>()
    )

    /**
     * Rebuilds an instance by reading values in exactly the order writeToParcel writes them; a
     * change to one side must be mirrored in the other, or every later field is read from the
     * wrong position.
     */
    class MatrixParamsCreator : Parcelable.Creator<MatrixParams> {
        override fun createFromParcel(parcel: Parcel): MatrixParams {
            val mode = parcel.readString()
            val matrixTitle = parcel.readString()
            val featuredId = parcel.readString()
            val myCatalogueId = parcel.readString()
            val orderId = parcel.readString()
            val categoryId = parcel.readString()
            val searchQuery = parcel.readString()
            val designMasterId = parcel.readString()
            val collectionId = parcel.readString()
            val namedWishlistId = parcel.readString()
            val categoryBrandingImage = parcel.readString()
            val matrixCount = parcel.readString()
            val sortPosition = parcel.readString()
            val viewStyle = parcel.readString()
            val whichMaster = parcel.readString()
            val showActMatrix = parcel.readString()
            val myCatalogueManageProductMode = parcel.readString()
            // Flags were written as 1 or 0, so any non-zero int reads as true.
            val isAllowEditMyCatalogue = parcel.readInt() != 0
            val isManagePinProduct = parcel.readInt() != 0
            val isFromNotification = parcel.readInt() != 0
            val isFromHomeCatalog = parcel.readInt() != 0
            // Each map is stored as its size followed by that many key and value string pairs; the
            // size also serves as the initial HashMap capacity.
            val searchSize = parcel.readInt()
            val searchMap = HashMap<String?, String?>(searchSize)
            var i = 0
            while (i < searchSize) {
                // The key is read before the value because the index expression is evaluated
                // first; null keys or values written by writeString come back as null.
                searchMap[parcel.readString()] = parcel.readString()
                i++
            }
            val filterSize = parcel.readInt()
            val filterMap = HashMap<String?, String?>(filterSize)
            i = 0
            while (i < filterSize) {
                filterMap[parcel.readString()] = parcel.readString()
                i++
            }
            val advanceSize = parcel.readInt()
            val advanceFilterMap = HashMap<String?, String?>(advanceSize)
            i = 0
            while (i < advanceSize) {
                advanceFilterMap[parcel.readString()] = parcel.readString()
                i++
            }
            // The three body properties come after the maps, matching the tail of writeToParcel;
            // pageValue may be null.
            val pageValue = parcel.readString()
            val selectionEnabled = parcel.readInt() != 0
            val isCatalogueFeature = parcel.readInt() != 0
            // The double-bang on each string throws NullPointerException if the parcel held a null
            // there; writeToParcel writes these from non-null fields.
            return MatrixParams(
                mode!!,
                matrixTitle!!,
                featuredId!!,
                myCatalogueId!!,
                orderId!!,
                categoryId!!,
                searchQuery!!,
                designMasterId!!,
                collectionId!!,
                namedWishlistId!!,
                categoryBrandingImage!!,
                matrixCount!!,
                sortPosition!!,
                viewStyle!!,
                whichMaster!!,
                showActMatrix!!,
                myCatalogueManageProductMode!!,
                isAllowEditMyCatalogue,
                isManagePinProduct,
                isFromNotification,
                isFromHomeCatalog,
                searchMap,
                filterMap,
                advanceFilterMap
            ).also {
                // These properties are not constructor parameters, so they are restored separately
                // after construction.
                it.pageValue = pageValue
                it.selectionEnabled = selectionEnabled
                it.isCatalogueFeature = isCatalogueFeature
            }
        }

        // Returns an array of the requested size with every slot null.
        override fun newArray(i: Int): Array<MatrixParams?> {
            return arrayOfNulls(i)
        }
    }

    /**
     * Strings are shared because they are immutable, but each map is copied into a new HashMap, so
     * putting or removing entries in the copy leaves this instance's maps unchanged. The three
     * body properties are carried over too.
     */
    fun copy(): MatrixParams {
        return MatrixParams(
            mode,
            matrixTitle,
            featuredId,
            myCatalogueId,
            orderId,
            categoryId,
            searchQuery,
            designMasterId,
            collectionId,
            namedWishlistId,
            categoryBrandingImage,
            matrixCount,
            sortPosition,
            viewStyle,
            whichMaster,
            showActMatrix,
            myCatalogueManageProductMode,
            isAllowEditMyCatalogue,
            isManagePinProduct,
            isFromNotification,
            isFromHomeCatalog,
            HashMap(searchMap),
            HashMap(filterMap),
            HashMap(advanceFilterMap)
        ).also {
            it.pageValue = pageValue
            it.selectionEnabled = selectionEnabled
            it.isCatalogueFeature = isCatalogueFeature
        }
    }

    /**
     * Zero means the parcelled data holds no file descriptors.
     */
    override fun describeContents(): Int {
        return 0
    }

    /**
     * Compares all twenty-four constructor values, with maps compared by their entries. pageValue,
     * selectionEnabled and isCatalogueFeature are ignored, so instances that differ only in those
     * are equal.
     */
    override fun equals(other: Any?): Boolean {
        if (this === other) return true
        if (other !is MatrixParams) return false
        return mode == other.mode && matrixTitle == other.matrixTitle && featuredId == other.featuredId && myCatalogueId == other.myCatalogueId && orderId == other.orderId && categoryId == other.categoryId && searchQuery == other.searchQuery && designMasterId == other.designMasterId && collectionId == other.collectionId && namedWishlistId == other.namedWishlistId && categoryBrandingImage == other.categoryBrandingImage && matrixCount == other.matrixCount && sortPosition == other.sortPosition && viewStyle == other.viewStyle && whichMaster == other.whichMaster && showActMatrix == other.showActMatrix && myCatalogueManageProductMode == other.myCatalogueManageProductMode && isAllowEditMyCatalogue == other.isAllowEditMyCatalogue && isManagePinProduct == other.isManagePinProduct && isFromNotification == other.isFromNotification && isFromHomeCatalog == other.isFromHomeCatalog && searchMap == other.searchMap && filterMap == other.filterMap && advanceFilterMap == other.advanceFilterMap
    }

    /**
     * Folds the same fields that equals compares into one Int using the multiplier 31, letting
     * overflow wrap. Flags add 1231 for true and 1237 for false, the values java.lang.Boolean
     * uses. Example: mode "" hashes to 0, so with matrixTitle "" the second step is 0 * 31 + 0 =
     * 0.
     */
    override fun hashCode(): Int {
        val result = mode.hashCode()
        var hash = result * 31 + matrixTitle.hashCode()
        hash = hash * 31 + featuredId.hashCode()
        hash = hash * 31 + myCatalogueId.hashCode()
        hash = hash * 31 + orderId.hashCode()
        hash = hash * 31 + categoryId.hashCode()
        hash = hash * 31 + searchQuery.hashCode()
        hash = hash * 31 + designMasterId.hashCode()
        hash = hash * 31 + collectionId.hashCode()
        hash = hash * 31 + namedWishlistId.hashCode()
        hash = hash * 31 + categoryBrandingImage.hashCode()
        hash = hash * 31 + matrixCount.hashCode()
        hash = hash * 31 + sortPosition.hashCode()
        hash = hash * 31 + viewStyle.hashCode()
        hash = hash * 31 + whichMaster.hashCode()
        hash = hash * 31 + showActMatrix.hashCode()
        hash = hash * 31 + myCatalogueManageProductMode.hashCode()
        hash = hash * 31 + if (isAllowEditMyCatalogue) 1231 else 1237
        hash = hash * 31 + if (isManagePinProduct) 1231 else 1237
        hash = hash * 31 + if (isFromNotification) 1231 else 1237
        hash = hash * 31 + if (isFromHomeCatalog) 1231 else 1237
        // The three maps are folded last, each by its entry-based hash, so maps with the same
        // entries hash alike whatever their insertion order.
        return ((hash * 31 + searchMap.hashCode()) * 31 + filterMap.hashCode()) * 31 + advanceFilterMap.hashCode()
    }

    /**
     * Lists the constructor fields only; the body properties are not shown.
     */
    override fun toString(): String {
        return "MatrixParams(mode=$mode, matrixTitle=$matrixTitle, featuredId=$featuredId, myCatalogueId=$myCatalogueId, orderId=$orderId, categoryId=$categoryId, searchQuery=$searchQuery, designMasterId=$designMasterId, collectionId=$collectionId, namedWishlistId=$namedWishlistId, categoryBrandingImage=$categoryBrandingImage, matrixCount=$matrixCount, sortPosition=$sortPosition, viewStyle=$viewStyle, whichMaster=$whichMaster, showActMatrix=$showActMatrix, myCatalogueManageProductMode=$myCatalogueManageProductMode, isAllowEditMyCatalogue=$isAllowEditMyCatalogue, isManagePinProduct=$isManagePinProduct, isFromNotification=$isFromNotification, isFromHomeCatalog=$isFromHomeCatalog, searchMap=$searchMap, filterMap=$filterMap, advanceFilterMap=$advanceFilterMap)"
    }

    /**
     * The write order defines the parcel layout that MatrixParamsCreator reads. It writes the
     * seventeen strings, then the four flags as 1 or 0, then the three maps as a size plus key and
     * value pairs, and finally pageValue and the two body flags.
     */
    override fun writeToParcel(parcel: Parcel, i: Int) {
        parcel.writeString(mode)
        parcel.writeString(matrixTitle)
        parcel.writeString(featuredId)
        parcel.writeString(myCatalogueId)
        parcel.writeString(orderId)
        parcel.writeString(categoryId)
        parcel.writeString(searchQuery)
        parcel.writeString(designMasterId)
        parcel.writeString(collectionId)
        parcel.writeString(namedWishlistId)
        parcel.writeString(categoryBrandingImage)
        parcel.writeString(matrixCount)
        parcel.writeString(sortPosition)
        parcel.writeString(viewStyle)
        parcel.writeString(whichMaster)
        parcel.writeString(showActMatrix)
        parcel.writeString(myCatalogueManageProductMode)
        parcel.writeInt(if (isAllowEditMyCatalogue) 1 else 0)
        parcel.writeInt(if (isManagePinProduct) 1 else 0)
        parcel.writeInt(if (isFromNotification) 1 else 0)
        parcel.writeInt(if (isFromHomeCatalog) 1 else 0)
        parcel.writeInt(searchMap.size)
        // HashMap iteration order is unspecified, so entry order in the parcel can differ between
        // writes, but reading rebuilds the same entries.
        for ((key, value) in searchMap) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        parcel.writeInt(filterMap.size)
        for ((key, value) in filterMap) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        parcel.writeInt(advanceFilterMap.size)
        for ((key, value) in advanceFilterMap) {
            parcel.writeString(key)
            parcel.writeString(value)
        }
        parcel.writeString(pageValue)
        parcel.writeInt(if (selectionEnabled) 1 else 0)
        parcel.writeInt(if (isCatalogueFeature) 1 else 0)
    }

    companion object {
        @JvmField
        val CREATOR: Parcelable.Creator<MatrixParams> = MatrixParamsCreator()
    }
}
