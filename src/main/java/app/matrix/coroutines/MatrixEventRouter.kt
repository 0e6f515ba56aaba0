package app.matrix.coroutines

import android.content.Intent
import android.os.Parcelable
import android.widget.Toast
import androidx.activity.BackEventCompat
import androidx.activity.OnBackPressedDispatcher
import app.catalogue.Result
import app.order.OrderParams
import app.ui2.showLoader
import cleanup.Releasable
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity
import imagepicker.ImagePickerFragment
import imagepicker.ImagePickerState
import storage.Failure
import storage.FileCache

// Several unrelated callbacks share this class; kind selects which one runs.
class MatrixEventRouter(
    val target: Any,
    val kind: Int
) : (Any?) -> Unit {

    /**
     * Casts input and target to the types for the given kind; a mismatched pair throws
     * ClassCastException.
     */
    override fun invoke(input: Any?) {
        when (kind) {
            // Kind 0: success leaves through back navigation, while an error stays on screen with
            // a short toast.
            0 -> {
                val result = input as Result
                val context = target as MatrixActivity
                // The busy flag is lowered before branching so no outcome leaves it set.
                context.showLoader(false)
                if (result is Result.Success) {
                    context.onBackPressed()
                } else if (result is Result.Error) {
                    Toast.makeText(context, context.resources.getText(2131952909), 0).visible()
                }
            }
            1 -> { // back gesture started: the last enabled callback takes it
                input as BackEventCompat
                val manager = target as OnBackPressedDispatcher
                val callbackList = manager.onBackPressedCallbacks
                val reversedCallbacks = callbackList.asReversed()
                // Reversed so the most recently added enabled callback takes the gesture; null
                // when none is enabled.
                manager.inProgressCallback = reversedCallbacks.firstOrNull { it.isEnabled }
            }
            // Kind 2: completion of a cache write; a null error means success and leaves the state
            // untouched.
            2 -> {
                val error = input as Throwable?
                val cache = target as FileCache
                if (error != null) {
                    cache.state.value = Failure(error)
                }
                // The path is removed on both success and failure, under the shared lock that
                // guards FileCache.pending.
                synchronized(FileCache.lock) {
                    FileCache.pending.remove(cache.file().absolutePath)
                }
            }
            // Kind 3: releases the target whatever the completion cause, null or not.
            3 -> {
                input as Throwable?
                target as Releasable
                target.release()
            }
            // Kind 4: renders an ImagePickerState onto the fragment; view updates are skipped once
            // the binding is null, but events are still consumed.
            4 -> {
                val state = input as ImagePickerState
                val fragment = target as ImagePickerFragment
                val binding = fragment._binding
                val isLoading = state.isLoading
                if (binding != null) {
                    // 0 and 8 are View.VISIBLE and View.GONE, so the progress bar and the list
                    // swap while loading.
                    binding.progress.visibility = if (isLoading) 0 else 8
                    binding.recycler.visibility = if (isLoading) 8 else 0
                    binding.emptyText.visibility = 8
                }
                // Each event is handled once: reading it marks it consumed.
                val error = state.error
                val errorValue = if (error != null && !error.consumed) {
                    error.consumed = true
                    error.value
                } else null
                if (errorValue != null) {
                    // NullPointerException gets its own message; every other error shares one.
                    val message = if (errorValue is NullPointerException) {
                        "Images do not exist"
                    } else {
                        "Unknown Error"
                    }
                    Toast.makeText(fragment.activity, message, 0).visible()
                }
                val folders = state.folders
                // An empty finished load shows only the empty text and skips the load-more,
                // selection and success events, which stay unconsumed.
                if (folders.isEmpty() && !isLoading) {
                    if (binding != null) {
                        binding.progress.visibility = 8
                        binding.recycler.visibility = 8
                        binding.emptyText.visibility = 0
                    }
                } else {
                    val isLoadMore = state.isLoadMore
                    val loadMoreValue = if (isLoadMore != null && !isLoadMore.consumed) {
                        isLoadMore.consumed = true
                        isLoadMore.value
                    } else null
                    if (loadMoreValue != null) {
                        // True appends newItems to the list; false replaces it with the full
                        // folder list; counts refresh either way.
                        if (loadMoreValue as Boolean) {
                            val recyclerViewManager = fragment.recyclerViewManager
                            val queryResultHandler = state.newItems
                            recyclerViewManager.appendItems(queryResultHandler)
                            fragment.refreshCounts()
                        } else {
                            val recyclerViewManager = fragment.recyclerViewManager
                            recyclerViewManager.setItems(folders)
                            fragment.refreshCounts()
                        }
                    }
                    val selectedImages = state.selectedImages
                    val images = if (selectedImages != null && !selectedImages.consumed) {
                        selectedImages.consumed = true
                        selectedImages.value
                    } else null
                    if (images != null) {
                        @Suppress("UNCHECKED_CAST")
                        val imagesList = images as List<Parcelable>
                        val listener = fragment.interactionListener
                        val intent = Intent().apply {
                            // Copied into an ArrayList because this extra takes an ArrayList.
                            putParcelableArrayListExtra(
                                "selectedImages",
                                ArrayList(imagesList))
                        }
                        listener.deliverResult(intent)
                    }
                    val success = state.success
                    val consumedValue = if (success != null && !success.consumed) {
                        success.consumed = true
                        success.value
                    } else null
                    // Success carries Unit; its presence alone ends the selection, after any
                    // selected images were delivered.
                    if (consumedValue != null) {
                        consumedValue as Unit
                        fragment.finishSelection()
                    }
                }
            }
            else -> {
                // Any other kind removes the order from the activity's list and recomputes the
                // totals.
                val orderParams = input as OrderParams
                val activity = target as CreateKamMultiOrderActivity
                activity.orderItems.remove(orderParams)
                activity.refreshTotals()
            }
        }
    }
}
