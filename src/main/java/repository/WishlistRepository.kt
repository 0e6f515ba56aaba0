package repository

import android.content.Context
import app.catalogue.AppState
import app.catalogue.ResponseErrorMapper
import app.catalogue.Result
import app.catalogue.UiText
import app.lifecycle.CompanyConfig
import app.network.RequestManager
import com.android.volley.DefaultRetryPolicy
import db.ApiPostRequest
import db.ContinuationErrorListener
import db.ContinuationListener
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.suspendCancellableCoroutine
import model.WishlistItem
import org.json.JSONArray
import org.json.JSONObject

/**
 * Named wishlists of the logged-in user on the server (Named_wishlist/...): list, create / rename /
 * empty / delete (manage), products added or removed from the grid, and adding a wishlist's
 * products to the cart. Every call returns a Result and does not throw.
 */
class WishlistRepository(private val appContext: Context) {

    /** The user's wishlists matching query, sorted by sortKey: [{id, name, product_ids[]}]. */
    suspend fun fetchItems(query: String, sortKey: String): Result<List<WishlistItem>> = call {
        val arr = JSONArray(post("Named_wishlist/list", hashMapOf("search" to query, "sort" to sortKey)))
        val items = ArrayList<WishlistItem>()
        for (i in 0 until arr.length()) {
            val o = arr.getJSONObject(i)
            val ids = o.optJSONArray("product_ids") ?: JSONArray()
            items.add(WishlistItem(o.getString("id"), o.getString("name"), List(ids.length()) { ids.getString(it) }))
        }
        Result.Success(items, UiText.DynamicString(""))
    }

    /** action "create" (name), "rename" (id, name), "empty" (id) or "delete" (id); value is sent as is. */
    suspend fun manageWishlist(action: String, id: String, name: String, value: String): Result<String> = call {
        ack(post("Named_wishlist/manage", hashMapOf("action" to action, "wishlist_id" to id, "name" to name, "value" to value)))
    }

    suspend fun renameWishlist(id: String, name: String): Result<String> = manageWishlist("rename", id, name, "")

    suspend fun emptyWishlist(id: String): Result<String> = manageWishlist("empty", id, "", "")

    /** Adds the product to the wishlists in selIds and removes it from those in unselIds (comma lists). */
    suspend fun updateNamedWishlist(productId: String, whichMaster: String, selIds: String, unselIds: String): Result<String> = call {
        ack(post("Named_wishlist/update_product", hashMapOf("product_id" to productId, "table" to whichMaster,
            "selected_ids" to selIds, "unselected_ids" to unselIds)))
    }

    suspend fun addAllToCart(catalogueId: String): Result<String> = call {
        ack(post("Named_wishlist/add_all_to_cart", hashMapOf("wishlist_id" to catalogueId))).also { MatrixRepository(appContext).fetchCartCount() }
    }

    suspend fun addRandomToCart(catalogueId: String, quantity: Int): Result<String> = call {
        ack(post("Named_wishlist/add_random_to_cart", hashMapOf("wishlist_id" to catalogueId, "quantity" to quantity.toString()))).also { MatrixRepository(appContext).fetchCartCount() }
    }

    suspend fun emptyNamedWishlist(name: String): Result<String> = emptyWishlist(name)

    // The grid's star (CallbackHandler.loadDesign) passes the product id and its table, no wishlist name.
    suspend fun removeFromNamedWishlist(productId: String, whichMaster: String): Result<String> =
        MatrixRepository(appContext).removeFromCartWishlist("temp_wishlist", productId, whichMaster)

    // {ack, msg}: ack "1" is Success(msg), anything else Error(msg).
    private fun ack(response: String): Result<String> {
        val json = JSONObject(response)
        val msg = json.optString("msg")
        return if (json.optString("ack") == "1") Result.Success(msg, UiText.DynamicString(msg))
        else Result.Error(UiText.DynamicString(msg.ifEmpty { json.optString("error") }))
    }

    private inline fun <T> call(block: () -> Result<T>): Result<T> = try {
        block()
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        e.printStackTrace()
        Result.Error(UiText.DynamicString(e.message ?: "Something went wrong"))
    }

    private suspend fun post(endpoint: String, map: HashMap<String, String>): String {
        map["user_id"] = AppState.getInstance().userId ?: ""
        map["company_code"] = CompanyConfig.getCompanyCode()
        return newStringRequest(ResponseErrorMapper.getUserAgent(appContext) + endpoint, map)
    }

    // Posts the params to the url and suspends until the response body arrives
    private suspend fun newStringRequest(url: String, requestMap: HashMap<String, String>): String =
        suspendCancellableCoroutine { continuation ->
            val request = ApiPostRequest(
                url,
                ContinuationListener(continuation),
                ContinuationErrorListener(continuation),
                requestMap,
                appContext
            )
            request.setRetryPolicy(DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            RequestManager.getInstance(appContext).add(request)
            continuation.invokeOnCancellation { request.cancel() }
        }
}
