package com.evravan.jewelflowpro.feature_matrix.ui

import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.liveData
import app.catalogue.Result
import app.matrix.DesignItem
import repository.MatrixRepository
import repository.WishlistRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Keeps the matrix item lists and the current selection state across configuration changes.
 */
class MatrixViewModel(val matrixRepository: MatrixRepository, val namedWishlistRepository: WishlistRepository): ViewModel() {
    val matrixItems: ArrayList<Any> = ArrayList()
    val masterItems: ArrayList<Any> = ArrayList()
    val selectedItems: ArrayList<Any> = ArrayList()
    val unselectedItems: ArrayList<Any> = ArrayList()
    val wishlistItems: ArrayList<Any> = ArrayList()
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
}
