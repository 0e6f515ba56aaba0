/*
 * Talks to the catalogue server for the product matrix: counts, product pages, sort options,
 * order-status counts, cart and wishlist changes, catalogue membership, pins and product
 * management. Every public method follows the same path. It builds a HashMap of form parameters,
 * appends an endpoint path to the string returned by ResponseErrorMapper.getUserAgent(appContext),
 * and posts it through newStringRequest, which suspends until the body arrives. It then parses the
 * body with org.json and returns a Result, and any exception becomes
 * ResponseErrorMapper.toErrorResult. Several methods read or write the shared AppState singleton
 * and the AppDataManager local cart and wishlist. Cart and wishlist writes finish by refreshing
 * totals.
 */
package repository

import app.network.RequestManager
import android.content.Context
import app.catalogue.AppDataManager
import app.catalogue.AppState
import app.catalogue.ResponseErrorMapper
import app.catalogue.Result
import app.catalogue.UiText
import app.lifecycle.CompanyConfig
import app.matrix.DesignItem
import app.matrix.MatrixParams
import app.model.ApiErrorType
import com.evravan.jewelflowpro.common.models.FilterOption3
import com.evravan.jewelflowpro.common.models.SortLabelModel
import db.ApiPostRequest
import db.ContinuationErrorListener
import db.ContinuationListener
import kotlinx.coroutines.suspendCancellableCoroutine
import org.json.JSONArray
import org.json.JSONObject
import query.MatrixQueryBuilder
import util.DateParser
import com.android.volley.DefaultRetryPolicy

/**
 * Holds only the Context. That Context supplies the endpoint prefix, reaches the RequestManager
 * queue and is passed into each ApiPostRequest, so no call state is kept between methods.
 */
class MatrixRepository(private val appContext: Context) {

    // ─── Product Count ────────────────────────────────────────────────────────

    suspend fun fetchProductMatrixCount(params: MatrixParams): Result<String> {
        return try {
            // The window is fixed at 0..30 because only the count field of the reply is read,
            // whatever rows the query map would page.
            val requestMap = MatrixQueryBuilder.toQueryMap(params, start = 0, end = 30)

            val url = ResponseErrorMapper.getUserAgent(appContext) + "Product_Matrix_Count"
            val response = newStringRequest(url, requestMap)
            val json = JSONObject(response)
            // The count comes back as the raw server string, not a number, so callers parse it
            // themselves.
            Result.Success(json.getString("count") ?: "0")
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    suspend fun fetchAllProductIds(params: MatrixParams): Result<List<String>> {

        try {

            // The 0..10 window is still sent, but with select_all set the reply is read only for
            // its all_ids array.
            val requestMap = MatrixQueryBuilder.toQueryMap(params, start = 0, end = 10)
            requestMap["select_all"] = "1"




            val url = ResponseErrorMapper.getUserAgent(appContext) + "Matrix"

            val response = newStringRequest(url, requestMap)


            val json = JSONObject(response)
            // If all_ids is missing, nothing is added and the method still succeeds with whatever
            // searchHistory already held.
            if (json.has("all_ids")) {
                val arr = json.getJSONArray("all_ids")
                for (i in 0 until arr.length()) {
                    // Ids accumulate across calls in AppState.searchHistory, and an id already
                    // present is skipped. For example, ids [a, b] followed by [b, c] leave [a, b,
                    // c]. The catalogue add, delete and delete-all methods below clear this list
                    // on success, so the next call starts empty.
                    if (!AppState.getInstance().searchHistory.contains(arr.getString(i))) {
                        AppState.getInstance().searchHistory.add(arr.getString(i))
                    }
                }
            }


            // The data returned is AppState's searchHistory itself rather than a list built here.
            return Result.Success(data = AppState.getInstance().searchHistory, message = UiText.DynamicString(""))

        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseErrorMapper.toErrorResult(e)
        }

    }

    // ─── Product List ─────────────────────────────────────────────────────────

    suspend fun fetchProducts(
        params: MatrixParams,
        start: Int,
        end: Int
    ): Result<List<DesignItem>> {
        return try {
            val requestMap = MatrixQueryBuilder.toQueryMap(params, start, end)
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Matrix"
            val response = newStringRequest(url, requestMap)
            // The reply must be a JSON array of product objects. Any required key missing from any
            // element throws, and the whole page becomes an error rather than a partial list.
            val arr = JSONArray(response)
            val items = mutableListOf<DesignItem>()

            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val item = DesignItem()

                val designInventory = obj.getString("design_inventory")
                // The id key depends on design_inventory. "design_master" (any case) reads
                // design_master_id, and any other value reads inventory_master_id. For example,
                // "Inventory" takes inventory_master_id. designMasterId is then given the same
                // value whichever key was used.
                item.masterId = obj.getString(
                    if (designInventory.equals("design_master", ignoreCase = true))
                        "design_master_id" else "inventory_master_id"
                )
                item.designMasterId = item.masterId
                item.designType = designInventory
                item.designInventory = obj.getString("design_inventory")
                item.inventoryType = obj.getString("design_inventory")
                item.designFiles.add(obj.getString("design_files"))
                item.imageName = obj.getString("design_files")
                item.userExpired = obj.getString("user_expired")
                item.statusPopupText = if (obj.has("status_popup_text")) obj.getString("status_popup_text") else ""
                item.searchItemCode = obj.getString("search_item_code")
                item.mfgCode = if (obj.has("mfg_code")) obj.getString("mfg_code") else ""

                val minQty = if (obj.has("min_order_quantity")) obj.getString("min_order_quantity") else ""
                // Both an absent key and an empty string fall back to "1". For example,
                // min_order_quantity "" gives "1", and "5" gives "5".
                item.minOrderQuantity = minQty.ifEmpty { "1" }

                val minQtyForQty = if (obj.has("min_order_quantity")) obj.getString("min_order_quantity") else ""
                // quantity starts at the minimum order quantity and may be replaced by the cart
                // quantity further down.
                item.quantity = minQtyForQty.ifEmpty { "1" }

                val maxQty = if (obj.has("max_order_quantity")) obj.getString("max_order_quantity") else ""
                // The maximum also defaults to "1" when absent or empty, so an item without limits
                // ends up with min and max both "1".
                item.maxOrderQuantity = maxQty.ifEmpty { "1" }

                // Flag-like fields default to the string "0" when absent, while text fields
                // default to "" or "DEFAULT". None are converted to booleans here.
                item.inCart = if (obj.has("in_cart")) obj.getString("in_cart") else "0"
                item.inWishlist = if (obj.has("in_wishlist")) obj.getString("in_wishlist") else "0"
                item.defaultBgColor = if (obj.has("default_product_bg_color")) obj.getString("default_product_bg_color") else ""
                item.imageHeightType = if (obj.has("image_height_type")) obj.getString("image_height_type") else "DEFAULT"
                item.newArrival = if (obj.has("design_master_new_arrival")) obj.getString("design_master_new_arrival") else "0"
                item.isPinned = if (obj.has("is_pinned")) obj.getString("is_pinned") else "0"

                if (obj.has("product_name")) item.productName = obj.getString("product_name")
                if (obj.has("image_path")) item.imagePath = obj.getString("image_path")
                if (obj.has("show_atc_matrix")) item.showAtcMatrix = obj.getString("show_atc_matrix")
                if (obj.has("show_atc_matrix_for_allproducts")) item.showAtcMatrixForAllProducts = obj.getString("show_atc_matrix_for_allproducts")

                // The cart quantity overrides quantity only when in_cart is "1" and in_cart_qty is
                // neither empty nor "0". For example, with min 5, in_cart "1" and in_cart_qty "3",
                // quantity becomes "3". With in_cart_qty "0" it stays "5".
                if (obj.has("in_cart_qty")) {
                    item.inCartQty = obj.getString("in_cart_qty")
                    if (item.inCart.equals("1", ignoreCase = true)) {
                        if (!item.inCartQty.isNullOrEmpty() && !item.inCartQty.equals("0", ignoreCase = true)) {
                            item.quantity = item.inCartQty
                        }
                    }
                }

                // Short codes
                val shortCodeArr = obj.getJSONArray("short_code")
                // short_code, label and values are read with getJSONArray, so each must be present
                // as an array or the whole call fails.
                item.shortCodes = ArrayList()
                for (j in 0 until shortCodeArr.length()) item.shortCodes.add(shortCodeArr.getString(j))

                // Labels
                val labelArr = obj.getJSONArray("label")
                item.labels = ArrayList()
                // Every label starts out visible ("1"), one entry per label, so labels and
                // labelVisible have equal length when label_visible is absent.
                item.labelVisible = ArrayList()
                for (j in 0 until labelArr.length()) {
                    item.labels.add(labelArr.getString(j))
                    item.labelVisible.add("1")
                }
                // When label_visible is present it replaces the defaults outright, and its length
                // is whatever the server sent, not the number of labels.
                if (obj.has("label_visible")) {
                    val visArr = obj.getJSONArray("label_visible")
                    item.labelVisible = ArrayList()
                    for (j in 0 until visArr.length()) item.labelVisible.add(visArr.getString(j))
                }

                // Values
                val valArr = obj.getJSONArray("values")
                // values is rebuilt from scratch on each item and keeps the server order, so
                // positions line up with labels only as far as the server keeps them aligned.
                item.values = ArrayList()
                for (j in 0 until valArr.length()) item.values.add(valArr.getString(j))

                // Default indexes
                if (obj.has("default_indexes")) {
                    // Once default_indexes exists, its eight weight and cost keys are required,
                    // while search_item_code and mfg_code inside it are optional.
                    val di = obj.getJSONObject("default_indexes")
                    item.grossWt = di.getString("gross_wt")
                    item.netWt = di.getString("net_wt")
                    item.size = di.getString("size")
                    item.karat = di.getString("karat")
                    item.karatRate = di.getString("karat_rate")
                    item.labourCharges = di.getString("labour_charges")
                    item.karatCost = di.getString("karat_cost")
                    item.totalCost = di.getString("total_cost")
                    if (di.has("search_item_code")) item.defaultSearchItemCode = di.getString("search_item_code")
                    if (di.has("mfg_code")) item.defaultMfgCode = di.getString("mfg_code")
                }

                // Order status
                if (obj.has("order_status_details") && obj.get("order_status_details") is JSONObject) {
                    // The is-JSONObject check means a null, string or array under this key is
                    // skipped instead of throwing. Once it is an object, all three keys are
                    // required.
                    val oi = obj.getJSONObject("order_status_details")
                    item.orderStatusName = oi.getString("status_name")
                    item.orderStatusBgColor = oi.getString("background_color")
                    item.orderStatusFgColor = oi.getString("foreground_color")
                }

                // Product status
                if (obj.has("status_details") && obj.get("status_details") is JSONObject) {
                    val si = obj.getJSONObject("status_details")
                    item.statusName = si.getString("status_name")
                    item.statusBgColor = si.getString("background_color")
                    item.statusFgColor = si.getString("foreground_color")
                }

                // Labour details
                if (obj.has("labour_details")) {
                    // Each labour entry needs type, labour_name, rate and amount, and the three
                    // badge and karat fields are copied only when present.
                    val labourArr = obj.getJSONArray("labour_details")
                    item.labourDetails = ArrayList()
                    for (j in 0 until labourArr.length()) {
                        val ld = labourArr.getJSONObject(j)
                        val labour = DesignItem.Labour()
                        labour.type = ld.getString("type")
                        labour.name = ld.getString("labour_name")
                        labour.rate = ld.getString("rate")
                        labour.amount = ld.getString("amount")
                        if (ld.has("badge_bg_color")) labour.badgeBg = ld.getString("badge_bg_color")
                        if (ld.has("badge_border_color")) labour.badgeBorder = ld.getString("badge_border_color")
                        if (ld.has("karat_type_rate")) labour.karatType = ld.getString("karat_type_rate")
                        item.labourDetails.add(labour)
                    }
                }

                items.add(item)
            }

            // An empty array gives a Success with an empty list.
            Result.Success(items, UiText.DynamicString(""))
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    // ─── Sort Params ──────────────────────────────────────────────────────────

    suspend fun fetchSortParams(): Result<Boolean> {
        return try {
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "SortParams"
            val response = newStringRequest(url, requestMap)
            val arr = JSONArray(response)
            // sortSettingList is replaced before parsing starts. If a later entry fails, AppState
            // keeps only the entries read so far, even though this returns an error.
            AppState.getInstance().sortSettingList = ArrayList()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                val filter = FilterOption3().apply {
                    key = obj.getString("sort")
                    // The JSON keys do not line up with the field names: key comes from "sort",
                    // label from "short_code", hint from "label", defaultValue from "type" and
                    // unit from "value". Code that reads sortSettingList relies on this exact mapping.
                    label = obj.getString("short_code")
                    hint = obj.getString("label")
                    defaultValue = obj.getString("type")
                    unit = obj.getString("value")
                    // enabled is true only when "default" equals "Yes" in any case. Any other
                    // value, such as "No" or "1", gives false.
                    enabled = obj.getString("default").equals("Yes", ignoreCase = true)
                }
                AppState.getInstance().sortSettingList.add(filter)
            }
            // The parsed options are not returned. Callers read them from AppState.sortSettingList
            // after a Success.
            Result.Success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    // ─── Order Status ─────────────────────────────────────────────────────────

    suspend fun fetchOrderStatus(orderId: String): Result<List<SortLabelModel>> {
        return try {
            val requestMap = hashMapOf(
                "order_id" to orderId,
                "company_code" to CompanyConfig.getCompanyCode()
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Orders/get_order_status_count"
            val response = newStringRequest(url, requestMap)
            val arr = JSONArray(response)
            val models = mutableListOf<SortLabelModel>()
            // An empty array skips the loop and yields an empty list, which is still a Success.
            if (arr.length() > 0) {
                for (i in 0 until arr.length()) {
                    val obj = arr.getJSONObject(i)
                    val bean = SortLabelModel().apply {
                        // read but not stored
                        obj.getString("order_id")
                        // These two getString calls still throw when their keys are missing, so an
                        // entry without order_id or status_id fails the whole call.
                        obj.getString("status_id")
                        statusName = obj.getString("status_name")
                        count = obj.getString("count")
                    }
                    models.add(bean)
                }
            }
            Result.Success(models, UiText.DynamicString(""))
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    // ─── CartCount ────────────────────────────────────────────────────────────

    suspend fun fetchCartCount(): Result<Boolean> {
        return try {
            val requestMap = hashMapOf(
                "table" to "temp_cart",
                "user_id" to AppState.getInstance().userId,
                "company_code" to CompanyConfig.getCompanyCode()
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Cart/CartCount"
            val response = newStringRequest(url, requestMap)
            val json = JSONObject(response)
            // The counts are parsed with toLong, so a non-numeric count throws and the call
            // returns an error. For example, "3" stores 3.
            AppState.getInstance().startTime = json.getString("count").toLong()
            // The shortlist count is optional and becomes 0 when absent, but if present it must
            // parse as a number.
            AppState.getInstance().endTime =
                if (json.has("shortlist_count")) json.getString("shortlist_count").toLong() else 0L
            // total_weight is kept as the server's string, defaulting to "0.00", and is stored in
            // AppState.lastError as it stands.
            AppState.getInstance().lastError =
                if (json.has("total_weight")) json.getString("total_weight") else "0.00"
            // The values live only in AppState, so the Result carries no data beyond true.
            // addToCartWishlist, removeFromCartWishlist and reOrderThis call this and ignore its
            // Result.
            Result.Success(true)
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    // ─── My Catalogue ─────────────────────────────────────────────────────────

    suspend fun addProductInCatalogue(
        catalogueId: String,
        productId: String,
        masterType: String
    ): Result<String> {
        return try {
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId,
                "catalogue_id" to catalogueId,
                "product_id" to productId,
                "table" to masterType
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "My_Catalogue/add_catalogue_product"
            val response = newStringRequest(url, requestMap)
            val json = JSONObject(response)
            // ack is compared exactly with "1", so any other value, including a missing data key
            // on the error path, leads to Result.Error or an exception.
            if (json.getString("ack") == "1") {
                // On success the accumulated id list from fetchAllProductIds is cleared, and the
                // three AppState flags are set to true.
                AppState.getInstance().searchHistory.clear()
                AppState.getInstance().isOfflineMode = true
                AppState.getInstance().isAdvancedFilter = true
                AppState.getInstance().isGridView = true
                Result.Success(json.getString("data"))
            } else {
                // On failure the server's data text becomes the error message.
                Result.Error(UiText.DynamicString(json.getString("data")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    suspend fun deleteProductFromCatalogue(
        productId: String,
        pdt_master_id: String
    ): Result<String> {
        return try {
            // The pdt_master_id argument is sent as catalogue_id. Unlike the add path, a
            // successful delete does not set isGridView.
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId,
                "catalogue_id" to pdt_master_id,
                "product_id" to productId
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "My_Catalogue/delete_catalogue_product"
            val response = newStringRequest(url, requestMap)
            val json = JSONObject(response)
            if (json.getString("ack") == "1") {
                AppState.getInstance().isOfflineMode = true
                AppState.getInstance().searchHistory.clear()
                AppState.getInstance().isAdvancedFilter = true
                Result.Success(json.getString("data"))
            } else {
                Result.Error(UiText.DynamicString(json.getString("data")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    suspend fun removeAllProductFromCatalogue(
        pdt_master_id: String
    ): Result<String> {
        return try {
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId,
                "catalogue_id" to pdt_master_id,
                "delete_all" to "1"
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Matrix/delete_all"
            val response = newStringRequest(url, requestMap)
            val json = JSONObject(response)
            // Both outcomes read the msg key rather than data. Success clears searchHistory and
            // sets the same two flags as a single delete.
            if (json.getString("ack") == "1") {
                AppState.getInstance().searchHistory.clear()
                AppState.getInstance().isOfflineMode = true
                AppState.getInstance().isAdvancedFilter = true
                Result.Success(json.getString("msg"))
            } else {
                Result.Error(UiText.DynamicString(json.getString("msg")))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    // ─── CallUs ───────────────────────────────────────────────────────────────

    suspend fun fetchCallUs(): Result<List<Map<String, String>>> {
        return try {
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "CallUs"
            val response = newStringRequest(url, requestMap)
            val arr = JSONArray(response)
            val myList = ArrayList<Map<String, String>>()
            for (i in 0 until arr.length()) {
                val obj = arr.getJSONObject(i)
                // Each contact becomes a map with the keys location, contact and mapurl. contact
                // is filled from contact_no and mapurl is always an empty string.
                val map = HashMap<String, String>(2)
                map["location"] = obj.getString("location")
                map["contact"] = obj.getString("contact_no")
                map["mapurl"] = ""
                myList.add(map)
            }
            Result.Success(myList)
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    // ─── Cart / Wishlist ──────────────────────────────────────────────────────

    suspend fun addToCartWishlist(
        table: String,
        design_Inventory_Name: String,
        design_master_id: String,
        quantity: String,
        mode: String
    ): Result<Int> {
        return try {
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "design_inventory" to design_Inventory_Name,
                "table" to table,
                "mode" to mode,
                "user_id" to AppState.getInstance().userId,
                "type_of_user" to "normal_user",
                "product_id" to design_master_id,
                "quantity" to quantity
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Cart/AddToCartMatrix"
            val response = newStringRequest(url, requestMap)
            val jobj = JSONObject(response)

            // An expired user is reported before ack is read, and the local cart and wishlist are
            // left untouched in that case.
            if (jobj.has("user_expired") && jobj.getString("user_expired") == "Y") {
                return Result.Error(
                    message = UiText.DynamicString(jobj.getString("user_expired")),
                    apiErrorCode = ApiErrorType.USER_EXPIRED
                )
            }

            val status = jobj.getString("ack")
            var action = jobj.getInt("action")
            // The server's action 2 is reported as 1. For example, action 2 returns 1 and action 3
            // stays 3. Callers therefore see 1 where the server may send 1 or 2.
            if (action == 2) action = 1
            val msg = jobj.getString("msg")

            // The local AppDataManager lists change only when ack is "1". Action 3 removes the
            // product and any other action adds it.
            if (status == "1") {
                // The table argument picks the local list. "temp_cart" (any case) updates the
                // cart, and any other table updates the wishlist using the session id
                // AppDataManager gives.
                if (table.equals("temp_cart", ignoreCase = true)) {
                    if (action == 3) {
                        AppDataManager.removeFromTempCart(design_Inventory_Name, design_master_id)
                    } else {
                        val map = AppDataManager.cartLines
                        val sessid = AppState.getInstance().discountAmount
                        AppDataManager.addToTempCart(design_Inventory_Name, design_master_id, sessid)
                    }
                } else {
                    if (action == 3) {
                        AppDataManager.removeFromWishlist(design_Inventory_Name, design_master_id)
                    } else {
                        val wishlistSessionId = AppDataManager.getWishlistSessionId()
                        AppDataManager.addToWishlist(design_Inventory_Name, design_master_id, wishlistSessionId)
                    }
                }
            }

            // Cart totals are taken from the inline cart_total object only for the cart table.
            // Otherwise fetchCartCount refreshes them with a second request. This runs whether or
            // not ack was "1".
            if (jobj.has("cart_total") && table.equals("temp_cart", ignoreCase = true)) {
                DateParser.updateCartTotal(jobj.getJSONObject("cart_total"))
            } else {
                fetchCartCount()
            }

            // The server's msg travels with the normalized action.
            Result.Success(action, UiText.DynamicString(msg))
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    suspend fun removeFromCartWishlist(
        table: String,
        design_master_id: String,
        design_Inventory_Name: String,
    ): Result<String> {
        return try {
            // The argument order here is table, id, inventory, which differs from
            // addToCartWishlist's table, inventory, id. The id is sent under both product_id and
            // design_master_id.
            val requestMap = hashMapOf(
                "user_id" to AppState.getInstance().userId,
                "product_id" to design_master_id,
                "design_master_id" to design_master_id,
                "design_inventory" to design_Inventory_Name,
                "table" to table,
                "company_code" to CompanyConfig.getCompanyCode()
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Cart/Delete_From_Cart_Wishlist_Matrix"
            val response = newStringRequest(url, requestMap)
            val jobj = JSONObject(response)

            // An expired user is reported first, and the local cart and wishlist are not changed
            // in that case.
            if (jobj.has("user_expired") && jobj.getString("user_expired") == "Y") {
                return Result.Error(
                    message = UiText.DynamicString(jobj.getString("user_expired")),
                    apiErrorCode = ApiErrorType.USER_EXPIRED
                )
            }

            val status = jobj.getString("ack")
            val msg = jobj.getString("msg")

            // Local removal happens only when ack is "1". The table again picks the cart or the
            // wishlist, and either way the totals refresh below still runs.
            if (status == "1") {
                if (table.equals("temp_cart", ignoreCase = true)) {
                    AppDataManager.removeFromTempCart(design_Inventory_Name, design_master_id)
                } else {
                    AppDataManager.removeFromWishlist(design_Inventory_Name, design_master_id)
                }
            }

            // The same rule as the add path applies. Inline cart_total is used for the cart table,
            // and otherwise a separate fetchCartCount is made.
            if (jobj.has("cart_total") && table.equals("temp_cart", ignoreCase = true)) {
                DateParser.updateCartTotal(jobj.getJSONObject("cart_total"))
            } else {
                fetchCartCount()
            }

            Result.Success(msg)
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }

    suspend fun reOrderThis(
        voucherId: String
    ): Result<String>{
        try {
            val requestMap = hashMapOf(
                "user_id" to AppState.getInstance().userId,
                "voucher_id" to voucherId,
                "company_code" to CompanyConfig.getCompanyCode()
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Cart/reorder"
            val response = newStringRequest(url, requestMap)
            val jobj = JSONObject(response)
            // ack must be present and equal "1" in any case. The cart totals are then refreshed,
            // from inline cart_total when present or by fetchCartCount.
            if (jobj.has("ack") && jobj.getString("ack").equals("1", ignoreCase = true)) {
                if (jobj.has("cart_total")) {
                    DateParser.updateCartTotal(jobj.getJSONObject("cart_total"))

                }
                else
                {
                    fetchCartCount()

                }
            } else {
                // The message is taken from error, falling back to msg. org.json optString yields
                // an empty string when neither key exists.
                return Result.Error(UiText.DynamicString(jobj.optString("error", jobj.optString("msg"))))
            }
            // A successful reorder always returns this fixed text rather than anything from the
            // server.
            return Result.Success("Order placed successfully")
        } catch (e: Exception) {
            e.printStackTrace()
           return ResponseErrorMapper.toErrorResult(e)
        }

    }
    suspend fun togglePin(
        design_master_id: String,
        currentPinStatus: String,
    ): Result<Boolean> {

        try {
            // currentPinStatus is the state before the toggle. "0" calls pin, and any other value,
            // such as "1" or "", calls unpin.
            val endpoint = if (currentPinStatus.equals("0", ignoreCase = true))
                "Pin_unpin/pin"
            else
                "Pin_unpin/unpin"

            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId,
                "design_master_id" to design_master_id
            )

            val url = ResponseErrorMapper.getUserAgent(appContext) + endpoint
            val response = newStringRequest(url, requestMap)
            val jobj = JSONObject(response)
            val status = jobj.getString("ack")

            // Only ack "1" succeeds. Any other ack gives the fixed string-resource error instead
            // of a server message.
            if (status == "1") {
               return Result.Success(true)
            } else {
              // failure message string resource
              return  Result.Error(message = UiText.StringResource(2131952909))
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseErrorMapper.toErrorResult(e)
        }

    }
    /** Pin_unpin/unpin of several products at once (comma list of design_master_id): the reply msg. */
    suspend fun unpinProducts(productIds: String): Result<String> {
        return try {
            val requestMap = hashMapOf(
                "company_code" to CompanyConfig.getCompanyCode(),
                "user_id" to AppState.getInstance().userId,
                "design_master_id" to productIds
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "Pin_unpin/unpin"
            val json = JSONObject(newStringRequest(url, requestMap))
            // optString means a missing msg gives an empty message on either path instead of
            // throwing, although a missing ack still throws.
            if (json.getString("ack") == "1") Result.Success(json.optString("msg"))
            else Result.Error(UiText.DynamicString(json.optString("msg")))
        } catch (e: Exception) {
            e.printStackTrace()
            ResponseErrorMapper.toErrorResult(e)
        }
    }
    suspend fun markProduct(
        design_master_id: String,
        markAs: String
    ): Result<String> {

        try {
            // markAs "available" (any case) calls mark_as_available, and any other value marks the
            // product sold.
            val endpoint = if (markAs.equals("available", ignoreCase = true))
                "ManageProduct/mark_as_available"
            else
                "ManageProduct/mark_as_sold"

            // This request carries only design_master_id, with no company_code or user_id.
            val requestMap = hashMapOf(
                "design_master_id" to design_master_id
            )

            val url = ResponseErrorMapper.getUserAgent(appContext) + endpoint
            val response = newStringRequest(url, requestMap)
            val jSONObject = JSONObject(response)

            // The reply's ack is not read, so every parsed reply is a Success carrying msg, or an
            // empty string when msg is absent. Only request or parse failures become errors.
            if (jSONObject.has("msg")){
                return Result.Success(jSONObject.getString("msg"))
            }
            else{
                return Result.Success("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseErrorMapper.toErrorResult(e)
        }

    }
    suspend fun deleteProduct(
        design_master_id: String
    ): Result<String> {

        try {


            val requestMap = hashMapOf(
                "design_master_id" to design_master_id ,
                "company_code" to CompanyConfig.getCompanyCode()
            )
            val url = ResponseErrorMapper.getUserAgent(appContext) + "ManageProduct/deleteProduct"
            val response = newStringRequest(url, requestMap)
            val jSONObject = JSONObject(response)

            // As with markProduct, ack is ignored and the result is msg or an empty string.
            // Network or JSON failures are the only error path.
            if (jSONObject.has("msg")){
                return Result.Success(jSONObject.getString("msg"))
            }
            else{
                return Result.Success("")
            }
        } catch (e: Exception) {
            e.printStackTrace()
            return ResponseErrorMapper.toErrorResult(e)
        }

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
            // In Volley's DefaultRetryPolicy this means a 50000 ms first timeout and one retry.
            // With the default backoff multiplier of 1, the retry's timeout grows to 50000 + 50000
            // × 1 = 100000 ms.
            request.setRetryPolicy(DefaultRetryPolicy(50000, 1, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT))
            // The request goes onto the shared RequestManager queue built from appContext. The
            // coroutine stays suspended until one of the two listeners given the continuation
            // resumes it.
            RequestManager.getInstance(appContext).add(request)
            // When the calling coroutine is cancelled, the queued Volley request is cancelled as
            // well, so it does not keep running after the caller has stopped waiting.
            continuation.invokeOnCancellation { request.cancel() }
        }

}
