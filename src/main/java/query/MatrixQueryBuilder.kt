package query

import app.catalogue.AppState
import app.lifecycle.CompanyConfig
import app.matrix.MatrixParams
import org.json.JSONArray
import org.json.JSONObject

/**
 * The request form of a product-grid listing (Matrix, Product_Matrix_Count): who asks, which
 * listing (mode and its id), the window start..end, the sort and the filters, built the way
 * FilterActivity builds FetchParams so both see the same products.
 */
object MatrixQueryBuilder {
    @JvmStatic
    fun toQueryMap(params: MatrixParams, start: Int, end: Int): HashMap<String, String> {
        val state = AppState.getInstance()
        val map = HashMap<String, String>()
        map["user_id"] = state.userId ?: ""
        map["company_code"] = CompanyConfig.getCompanyCode()
        map["table"] = params.whichMaster
        map["mode"] = params.mode
        map["cat_id"] = params.categoryId
        map["collection_id"] = params.collectionId
        map["start"] = start.toString()
        map["end"] = end.toString()
        map["sort_by"] = params.sortPosition
        when {
            params.mode.contains("my_catalogue") -> map["catalogue_id"] = params.myCatalogueId
            params.mode.equals("featuredBased", ignoreCase = true) -> map["featured_id"] = params.featuredId
            params.mode.contains("order") -> map["order_id"] = params.orderId
            params.mode.contains("named_wishlist") -> map["wishlist_id"] = params.namedWishlistId
        }
        if (params.designMasterId.isNotEmpty()) map["design_master_id"] = params.designMasterId
        if (params.mode == "product_search_online") {
            when {
                state.settingsMap["product_search_based_on"] == "item_code" -> map["search_item_code"] = params.searchQuery
                state.settingsMap["product_search_based_on"].equals("keyword", ignoreCase = true) -> map["keyword"] = params.searchQuery
                else -> map["mfg_code"] = params.searchQuery
            }
            for ((k, v) in params.searchMap) if (k != null) map[k] = v ?: ""
        }
        // The filters chosen on FilterActivity (AppState.filterValues: field -> selected values),
        // then the listing's own filter map, as one JSON object.
        val filters = JSONObject()
        for ((k, values) in state.filterValues) {
            if (values.isNotEmpty()) filters.put(k, JSONArray(values))
        }
        for ((k, v) in params.filterMap) if (k != null) filters.put(k, v ?: "")
        map["filter"] = filters.toString()
        if (params.whichMaster.equals("design_master", ignoreCase = true)) {
            map["design_status"] = state.settingsMap["selected_design_status_master"] ?: ""
        } else {
            map["inventory_status"] = state.settingsMap["selected_inventory_status_master"] ?: ""
        }
        return map
    }
}
