/*
 * Acts as a multipurpose callback whose behaviour depends on what `target` is cast to and, in some
 * methods, on the integer `type`. As an RxJava Observer it either feeds subscription handles and
 * string responses into a BralaNiaRepository (type 3) or keeps the subscription on a
 * KamOrderTrackingActivity and shares the emitted image URIs. It also serves as a Gson
 * ObjectConstructor that builds an empty EnumSet, a Play Services Continuation that runs a
 * Callable, an Rx Function that builds an Observable for a VideoCallingList, and an in-place
 * Reed-Solomon byte corrector. Most remaining methods cast `target` to MatrixFragment and handle
 * product actions such as pinning, cart and wishlist updates, selection, full-screen or zoom
 * viewing and an option sheet. Each method relies on the handler having been built with the
 * matching target; a mismatched target fails at the cast.
 */
package app.handlers

import android.content.Intent
import android.os.Bundle
import android.util.Log
import androidx.work.impl.WorkDatabase
import app.adapter2.TypedDelegate
import app.catalogue.AppState
import app.dialogs.DispatchingCallback
import app.dialogs.ProductClickLambda
import app.dialogs.SelectionBottomSheet
import app.dialogs2.BralaNiaRepository
import app.dialogs2.LoaderDialog
import app.dialogs2.ToastHelper
import app.dispatch.CartCallback
import app.dispatch.MatrixFragment
import app.dispatch.PinCallback
import app.dispatch.WishlistCallback
import app.matrix.DesignItem
import app.matrix.coroutines.RemoveFromWishlistCoroutine
import app.matrix.coroutines.TogglePinCoroutine
import app.sheet.NamedWishlistDialog
import app.ui2.showLoader
import app.util3.AppUtils
import com.google.android.gms.tasks.Continuation
import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.TaskCompletionSource
import com.google.gson.JsonIOException
import com.google.gson.internal.ObjectConstructor
import com.google.zxing.ChecksumException
import com.google.zxing.common.reedsolomon.GenericGF
import com.google.zxing.common.reedsolomon.ReedSolomonException
import io.reactivex.rxjava3.core.Observable
import io.reactivex.rxjava3.core.Observer
import io.reactivex.rxjava3.disposables.Disposable
import io.reactivex.rxjava3.functions.Function
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.MenuOption
import com.evravan.jewelflowpro.feature_account.LoginActivity
import com.evravan.jewelflowpro.feature_filter.FilterActivity
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity
import com.evravan.jewelflowpro.feature_kam.KamOrderTrackingActivity
import com.evravan.jewelflowpro.feature_matrix.ui.FunctionObserver
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import com.evravan.jewelflowpro.feature_other.ZoomImage
import com.evravan.jewelflowpro.feature_video_calling.VideoCallingList
import launch.FullScreenParams
import org.json.JSONObject
import util.DateParser
import java.io.File
import java.io.FileInputStream
import java.io.IOException
import java.io.StringWriter
import java.lang.reflect.ParameterizedType
import java.lang.reflect.Type
import java.util.EnumSet
import java.util.LinkedHashSet
import java.util.concurrent.Callable

/**
 * `target` is the object every method casts to the type it needs, and it can be reassigned. `type`
 * selects the branch in onError, onSubscribe and onNext, and chooses the default target in the
 * one-argument constructor.
 */
class CallbackHandler(var target: Any?, val type: Int) : Observer<Any>, ObjectConstructor<Any>,
        Continuation<Any?, Any?>, Function<Any, Any> {


    /**
     * Only type 18 gets a TypedDelegate over ZXing's MAXICODE_FIELD_64 Galois field, which is the
     * target correctErrors casts to. Every other type starts with an empty LinkedHashSet.
     */
    constructor(type: Int) : this(
        when (type) {
            18 -> TypedDelegate(GenericGF.MAXICODE_FIELD_64, 23)
            else -> LinkedHashSet<Any>()
        }, type
    )

    /**
     * Stores the WorkDatabase as target with type fixed at 9, so the Observer callbacks take their
     * non-3 branches.
     */
    constructor(workDatabase: WorkDatabase) : this(workDatabase, 9)


    /**
     * The Boolean is ignored and the target starts as null, so it must be assigned before calling
     * any method that casts it.
     */
    constructor(i: Int, file: Boolean) : this(null, i)



    private fun clearState() {
        val i = type
    }

    private fun releaseResources() {
        val i = type
    }

    private fun handleFailure(e: Throwable) {
        val i = type
    }

    /**
     * Only type 3 prints the stack trace; every other type drops the error silently.
     */
    override fun onError(e: Throwable) {
        when (type) {
            3 -> {
                e!!.printStackTrace()
            }
        }
    }

    /**
     * Requires a FilterActivity target and forwards the chosen position to it.
     */
    fun onPositionSelected(position: Int) {
        (target as FilterActivity).showOption(position)
    }

    fun refresh(){
        val createPackage = target as MatrixFragment
        createPackage.updateCatalogueButton()
    }

    /**
     * For type 3 the Disposable joins the repository's dispatcher. For other types the activity's
     * disposables collection is cleared before adding, so it holds only the newest subscription.
     */
    override fun onSubscribe(event: Disposable) {
        when (type) {
            3 -> {
                val viewModel = target as BralaNiaRepository
                viewModel.dispatcher.add(event)
            }
            else -> {
                val viewModel = target as KamOrderTrackingActivity
                viewModel.disposables.clear()
                viewModel.disposables.add(event)
            }
        }
    }

    /**
     * Copies codewords into an int array, runs Reed-Solomon correction through the TypedDelegate
     * target, writes the data codewords back into `bytes`, and returns the corrector's error
     * count. With purpose 0 every position is used. Purpose 1 keeps only even positions and
     * purpose 2 only odd ones, which halves the array. Example: dataBytes 4, ecBytes 6, purpose 2
     * gives coefficient 2 and an array of 5, filled from indices 1, 3, 5, 7, 9 into slots 0 to 4.
     */
    @Throws(ChecksumException::class)
    fun correctErrors(bytes: ByteArray, dataOffset: Int, dataBytes: Int, ecBytes: Int, purpose: Int): Int {

        var coefficient = 1
        if (purpose != 0) {
            coefficient = 2
        }
        val numCorrectedErrors: Int
        // The size is the total codeword count divided by the coefficient, using integer division.
        val dataAndEccWords = IntArray((dataBytes + ecBytes) / coefficient)
        for (i in 0 until dataBytes + ecBytes) {
            if (purpose != 0 && i % 2 != purpose - 1) {
                continue
            }
            // Masking with 0xFF turns the signed byte into 0..255, so byte -1 becomes 255 and not
            // -1.
            dataAndEccWords[i / coefficient] = bytes[i + dataOffset].toInt() and 0xFF
        }
        try {
            // The error-correction count is scaled by the same coefficient. The write-back loop
            // below reads from this same array, so the corrections are expected to land in it.
            numCorrectedErrors = (target as TypedDelegate).correctErrors(ecBytes / coefficient, dataAndEccWords)
        } catch (rse: ReedSolomonException) {
            // Any Reed-Solomon failure surfaces as ZXing's shared ChecksumException, the only
            // checked exception this method declares.
            throw ChecksumException.getChecksumInstance()
        }

        // Only the data portion is copied back; error-correction codewords in `bytes` are left as
        // they were. The same parity filter makes each interleaved half restore only its own
        // positions.
        for (i in 0 until dataBytes) {
            if (purpose != 0 && i % 2 != purpose - 1) {
                continue
            }
            bytes[i + dataOffset] = dataAndEccWords[i / coefficient].toByte()
        }
        return numCorrectedErrors
    }

    override fun onComplete() {
    }

    /**
     * For type 3 the emission must be a String, passed to handleResponse with "WS" and false. For
     * other types it must be a list of image URIs, and the loader is dismissed before anything
     * else happens.
     */
    override fun onNext(o: Any) {
        when (type) {
            3 -> {
                val viewModel = target as BralaNiaRepository
                BralaNiaRepository.handleResponse(viewModel, o as String, "WS", false)
            }
            else -> {
                val uris = o as ArrayList<*>
                val viewModel = target as KamOrderTrackingActivity
                LoaderDialog.getInstance().dismiss(viewModel)
                // A non-empty list opens a share chooser with ACTION_SEND_MULTIPLE for all images.
                // An empty list shows a failure toast instead.
                if (uris.size > 0) {
                    val intent = Intent(Intent.ACTION_SEND_MULTIPLE)
                    intent.type = "image/*"
                    @Suppress("UNCHECKED_CAST")
                    intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris as ArrayList<android.net.Uri>)
                    viewModel.startActivity(Intent.createChooser(intent, "Share Image"))
                } else {
                    ToastHelper.showToast(viewModel, 1, viewModel.getString(R.string.image_sharing_failed))
                }
            }
        }
    }

    /**
     * Requires a target Type such as EnumSet<SomeEnum> and returns an empty EnumSet for its first
     * type argument. A non-parameterized type, or an argument that is not a plain Class (a
     * wildcard or type variable), throws JsonIOException naming the type.
     */
    override fun construct(): Any {
        val type = target as Type?
        if (type is ParameterizedType) {
            val elementType = type.actualTypeArguments[0]
            if (elementType !is Class<*>) {
                throw JsonIOException("Invalid EnumSet type: " + (target as Type?).toString())
            }
            // The enum type argument only satisfies the compiler; the class is erased at runtime.
            return EnumSet.noneOf(elementType as Class<Thread.State>)
        } else {
            throw JsonIOException("Invalid EnumSet type: " + (target as Type?).toString())
        }
    }

    /**
     * Ignores the task's result and returns whatever the Callable target produces. A null target
     * throws NullPointerException through `!!`.
     */
    override fun then(task: Task<Any?>): Any? {
        return (target as Callable<*>?)!!.call()
    }

    /**
     * The input must be a Long, or the cast throws. Each call returns a new Observable driven by a
     * DispatchingCallback built from the VideoCallingList target and 20.
     */
    override fun apply(o: Any): Any {
        val success = o as Long
        val activity = target as VideoCallingList
        return Observable.create(DispatchingCallback(activity, 20))
    }

    fun run() {

        val i = type
    }

    /**
     * Shows the loader, then builds a LiveData from the pin-toggle coroutine for this design and
     * isPin value. The result is observed by PinCallback with the fragment itself as
     * LifecycleOwner, rather than its view lifecycle as in the other observers here.
     */
    fun updatePin(product: DesignItem, position: Int, isPin: String) {
        val matrixFragment = target as MatrixFragment
        matrixFragment.showLoader(true)
        val dataLoadingSubject = matrixFragment.viewModel
        val liveData = androidx.lifecycle.liveData(block = TogglePinCoroutine(dataLoadingSubject, product.designMasterId, isPin))
        val mainActivityIndexObserver = PinCallback(position, product, matrixFragment, isPin)
        liveData.observe(matrixFragment, FunctionObserver(mainActivityIndexObserver))
    }

    /**
     * Delegates to MatrixFragment.addToWishList with the "temp_wishlist" key; what happens to the
     * product is decided there.
     */
    fun removeFromWishlist(product: DesignItem, position: Int) {
        val matrixFragment = target as MatrixFragment
        MatrixFragment.addToWishList(position, product, matrixFragment, "temp_wishlist")
    }

    /**
     * Uses the same addToWishList helper as removeFromWishlist, but with the "temp_cart" key.
     */
    fun removeFromCart(product: DesignItem, position: Int) {

        val matrixFragment = target as MatrixFragment
        MatrixFragment.addToWishList(position, product, matrixFragment, "temp_cart")
    }



    /**
     * The string key selects the temporary list, and `mode` is passed through unchanged to
     * addToCart.
     */
    fun updateTempCart(product: DesignItem, position: Int, mode: Int) {
        val matrixFragment = target as MatrixFragment
        MatrixFragment.addToCart(matrixFragment, "temp_cart", product, position, mode)
    }

    fun updateTempWishlist(product: DesignItem, position: Int, mode: Int) {
        val matrixFragment = target as MatrixFragment
        MatrixFragment.addToCart(matrixFragment, "temp_wishlist", product, position, mode)
    }

    /**
     * Has three outcomes: a login redirect, a direct named-wishlist update using the saved tags,
     * or the NamedWishlistDialog for picking a list.
     */
    fun onProductAddClick(product: DesignItem, position: Int, hasNamedWishlist: Boolean) {

        val matrixFragment = target as MatrixFragment

        // When AppState's cartCount is exactly the string "0", the user is sent to LoginActivity
        // and nothing else runs.
        if (AppState.getInstance().cartCount == "0") {
            val intent = Intent(matrixFragment.requireContext(), LoginActivity::class.java)
            matrixFragment.startActivity(intent)
            return
        }
        if (!hasNamedWishlist && !AppState.getInstance().tags.isEmpty()) {

            val viewModel = matrixFragment.viewModel
            matrixFragment.showLoader(true)
            val masterId = product.designMasterId
            val designType = product.designType
            // Tags are sent as one comma-joined string, so tags a and b become "a,b". The last
            // argument is an empty string.
            val dataLoadingSubject = viewModel.manageNamedWishlist(masterId, designType, AppState.getInstance().tags.joinToString(","), "")
            dataLoadingSubject.observe(matrixFragment.viewLifecycleOwner, FunctionObserver(WishlistCallback(matrixFragment, product, position)))
            return
        } else {
            val masterId = product.designMasterId
            val designType = product.designType
            val bottomSheetDialog = NamedWishlistDialog()
            val bundle = Bundle()
            // The dialog reads productId, whichMaster and mode from these arguments; mode is
            // always "ADD" from here.
            bundle.putString("productId", masterId)
            bundle.putString("whichMaster", designType)
            bundle.putString("mode", "ADD")
            bottomSheetDialog.setArguments(bundle)
            bottomSheetDialog.show(matrixFragment.getChildFragmentManager(), "wishlistBs")
            return

        }
    }

    /**
     * Runs the remove-from-wishlist coroutine for this design and type, with CartCallback
     * observing on the view lifecycle so it stops when the fragment's view is destroyed.
     */
    fun loadDesign(product: DesignItem, position: Int) {

        val matrixFragment = target as MatrixFragment
        matrixFragment.showLoader(true)
        val viewModel = matrixFragment.viewModel
        val liveData = androidx.lifecycle.liveData(block = RemoveFromWishlistCoroutine(viewModel, product.designMasterId, product.designType))
        val mainActivityIndexObserver = CartCallback(matrixFragment, product, position)
        liveData.observe(matrixFragment.viewLifecycleOwner, FunctionObserver(mainActivityIndexObserver))

    }

    /**
     * Whether the design master id is already in selectedItems decides between adding and
     * removing. wishlistItems and unselectedItems, which stores the position as a string, change
     * in step with it. Example: tapping position 3 when unselected adds its id, its item and "3".
     * A null item at that position throws through `!!`.
     */
    fun toggleSelection(position: Int) {

        val matrixFragment = target as MatrixFragment
        val viewModel = matrixFragment.viewModel
        val selectedItems = viewModel.selectedItems
        val matrixItems = viewModel.matrixItems
        if (!selectedItems.contains(matrixItems[position]!!.designMasterId)) {
            selectedItems.add(matrixItems[position]!!.designMasterId)
            viewModel.wishlistItems.add(matrixItems[position])
            viewModel.unselectedItems.add(position.toString())
        } else {
            selectedItems.remove(matrixItems[position]!!.designMasterId)
            viewModel.wishlistItems.remove(matrixItems[position])
            viewModel.unselectedItems.remove(position.toString())
        }
        (matrixFragment.requireActivity() as MatrixActivity).updateActionCounts(selectedItems.size)
    }


    /**
     * Chooses the category, feature and search values from the matrix mode, then opens either the
     * full-screen viewer or the zoom view depending on a setting.
     */
    fun openProductMedia(products: DesignItem, position: Int) {
        val matrixFragment = this.target as MatrixFragment
        var searchQuery = ""
        var categoryId = matrixFragment.matrixParams.categoryId
        var featureId = "0"
        // Featured modes match case-insensitively and swap in the featured id, resetting
        // categoryId to "0". The online search mode below is matched exactly.
        if (matrixFragment.matrixParams.mode.equals("featuredBased", true) || matrixFragment.matrixParams.mode.equals("featuredBased_filter", true)) {
            featureId = matrixFragment.matrixParams.featuredId
            categoryId = "0"
        }
        if (matrixFragment.matrixParams.mode == "product_search_online") {
            searchQuery = matrixFragment.matrixParams.searchQuery
            categoryId = "0"
        }
        var matrixno = matrixFragment.matrixParams.matrixCount
        // matrixCount can hold the text "null", which is compared as a string and replaced by
        // AppState's weight.
        if (matrixno == "null") {
            matrixno = AppState.getInstance().weight
        }

        if (AppState.getInstance().cartCount == "0") {
            // A missing setting returns null, and Kotlin's nullable equals then yields false. So
            // logged-out users are redirected only when the setting is "login"; otherwise they
            // continue to the media view.
            if (AppState.getInstance().settingsMap["pre_login_open_fsv_or_login_from_matrix"].equals("login", true)) {
                val intent = Intent(matrixFragment.context, LoginActivity::class.java)
                matrixFragment.startActivity(intent)
                return
            }
        }
        // A missing setting also compares unequal, so the zoom view is the fallback.
        if (AppState.getInstance().settingsMap["open_fullscreen_or_zoomview"].equals("matrix_to_fsv", true)) {
            val context = matrixFragment.context
            val v_title = (matrixFragment.requireActivity() as MatrixActivity).matrixParams.matrixTitle
            val mode = matrixFragment.matrixParams.mode
            val CollectionId = matrixFragment.matrixParams.collectionId
            val DesignMasterId = products.designMasterId
            val OriginalMasterId = matrixFragment.matrixParams.designMasterId
            val NamedWishlistId = matrixFragment.matrixParams.namedWishlistId
            val MAX_QUANTITY = matrixFragment.maxOrderQty
            val WhichMaster = matrixFragment.matrixParams.whichMaster
            val myCatalogueId = matrixFragment.matrixParams.myCatalogueId
            val params = FullScreenParams()
            params.title = v_title
            params.moduleType = mode
            params.categoryId = categoryId
            params.collectionId = CollectionId
            params.featuredId = featureId
            params.searchQuery = searchQuery
            params.designMasterId = DesignMasterId
            params.fromMasterId = OriginalMasterId
            params.wishlistId = NamedWishlistId
            params.maxQuantity = MAX_QUANTITY
            params.count = matrixno
            params.whichMaster = WhichMaster
            params.catTable = myCatalogueId
            params.orderId = matrixFragment.matrixParams.orderId
            params.position = position
            val searchMap = matrixFragment.matrixParams.searchMap
            // Each search or filter map is copied into the params' own map only when it is
            // present; absent maps leave those maps as they are.
            if (searchMap != null) {
                params.searchMap.putAll(searchMap)
            }
            val filterMap = matrixFragment.matrixParams.filterMap
            if (filterMap != null) {
                params.filterMap.putAll(filterMap)
            }
            val advanceFilterMap = matrixFragment.matrixParams.advanceFilterMap
            if (advanceFilterMap != null) {
                params.advanceFilterMap.putAll(advanceFilterMap)
            }
            params.source = "matrix"
            params.fromMatrix = true
            FullScreenActivity.startWithParams(context, params, 0)
        } else {

            val intent = Intent(matrixFragment.context, ZoomImage::class.java)
            // Only the tapped product's image is passed, so the zoom viewer starts at index 0.
            val fullListImageNames = arrayListOf(products.imageName)

            intent.putExtra("img_names", fullListImageNames)
            intent.putExtra("position_vp", 0)
            matrixFragment.startActivity(intent)
        }

    }

    /**
     * Stores the product on the view model's wishlistSelection before showing a sheet with
     * transfer and delete options. The sheet receives result code 5008 and ProductClickLambda as
     * its result callback.
     */
    fun showProductOptions(productItem: DesignItem) {
        val matrixFragment = target as MatrixFragment
        val viewModel = matrixFragment.viewModel
        viewModel.wishlistSelection = productItem
        val optionList: MutableList<MenuOption> = ArrayList<MenuOption>()
        optionList.add(MenuOption(0, "transfer", "Transfer Product"))
        optionList.add(MenuOption(0, "delete", "Delete Product"))
        val dialog = ProductClickLambda
        val bottomSheet = SelectionBottomSheet()
        val args = Bundle()
        args.putParcelableArrayList("option_list", ArrayList(optionList))
        args.putInt("result_code", 5008)
        args.putString("title", "Select Option")
        bottomSheet.setArguments(args)
        bottomSheet.onResultCallback = dialog
        bottomSheet.show(matrixFragment.getChildFragmentManager(), "SelectionBottomSheet")

    }
}
