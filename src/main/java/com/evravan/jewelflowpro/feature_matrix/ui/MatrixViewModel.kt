package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.catalogue.Result
import app.matrix.DesignItem
import repository.MatrixRepository
import repository.WishlistRepository
import androidx.lifecycle.viewModelScope
import app.matrix.MatrixParams
import app.matrix.coroutines.AddToCartAllCoroutine
import app.matrix.coroutines.EmptyNamedWishlist
import app.matrix.coroutines.FetchOrderStatus
import app.matrix.coroutines.FetchProductMatrixCount
import app.matrix.coroutines.fetchSortParamsJob
import app.matrix.coroutines.markProductJob
import app.matrix.coroutines.reorderJob
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 * Keeps the matrix item lists and the current selection state across configuration changes.
 */
class MatrixViewModel(val matrixRepository: MatrixRepository, val namedWishlistRepository: WishlistRepository): ViewModel() {
    @JvmField val matrixItems: ArrayList<DesignItem> = ArrayList()
    @JvmField val masterItems: ArrayList<Any> = ArrayList()
    @JvmField val selectedItems: ArrayList<Any> = ArrayList()
    @JvmField val unselectedItems: ArrayList<Any> = ArrayList()
    @JvmField val wishlistItems: ArrayList<Any> = ArrayList()
    var selectionState: String = "select"
    var wishlistSelection: DesignItem? = null

    /**
     * Each call returns a new LiveData. The repository update runs on IO only once the LiveData is
     * observed, and it emits a single Result.
     */
    fun manageNamedWishlist(productId: String, whichMaster: String, selectedId: String, unselectedId: String): LiveData<Result<String>> = liveData {
        withContext(Dispatchers.IO) {
            emit(namedWishlistRepository.updateNamedWishlist(productId, whichMaster, selectedId, unselectedId))
        }
    }

    /** The products chosen in multi-select (the same list as selectedItems). */
    val selectedProducts: ArrayList<Any>
        get() = selectedItems

    /** Product_Matrix_Count of the listing: one Result with the count text. */
    fun fetchProductListMatrixCount(params: MatrixParams): LiveData<Result<String>> =
        FetchProductMatrixCount(this, params)()

    /** SortParams: the repository keeps the sort choices in AppState. */
    fun fetchSortParams() {
        viewModelScope.launch { fetchSortParamsJob(this@MatrixViewModel) }
    }

    /** Orders/get_order_status_count: the order's status counts go into masterItems. */
    fun fetchOrderStatus(orderId: String) = FetchOrderStatus(this, orderId)()

    /** ManageProduct/mark_as_sold or mark_as_available (action "available") for the product ids. */
    fun markProducts(action: String?, productIds: String?): LiveData<Result<String>> = liveData {
        markProductJob(this@MatrixViewModel, this, productIds ?: "", action ?: "")
    }

    /** Cart/reorder of a past order. */
    fun postOrderReOrderAll(orderId: String): LiveData<Result<String>> = liveData {
        reorderJob(this@MatrixViewModel, this, orderId)
    }

    /** Adds every product of the named wishlist to the cart. */
    fun postNamedWishlistAddToCartAll(namedWishlistId: String): LiveData<Result<String>> = liveData {
        AddToCartAllCoroutine(this@MatrixViewModel, namedWishlistId).run(this)
    }

    /** Empties the named wishlist. */
    fun postNamedWishlistEmpty(namedWishlistId: String): LiveData<Result<String>> =
        EmptyNamedWishlist(this, namedWishlistId)()

    /** Matrix/delete_all of one of the user's catalogues. */
    suspend fun removeAllCatalogue(catalogueId: String): Result<String> =
        matrixRepository.removeAllProductFromCatalogue(catalogueId)
}
