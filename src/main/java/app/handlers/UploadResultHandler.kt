package app.handlers

import android.text.TextUtils
import app.catalogue.AppState
import app.kam.listeners.OrderSubmitListener
import app.prefs.SessionPrefs
import callbacks.UploadProgressListener
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import db.ApiClient
import org.json.JSONArray
import org.json.JSONObject

/**
 * Places the multi-item KAM order once its images are uploaded (app.catalogue.ClickDispatcher
 * case 3): the header fields go as shared params and each item as one entry of "items" (its
 * fields, category and "@@"-joined image names). The reply goes to OrderSubmitListener. kind is
 * kept from the call site (27).
 */
class UploadResultHandler(private val activity: CreateKamMultiOrderActivity, private val kind: Int) : UploadProgressListener {

    override fun onProgress(current: Int, total: Int) {
    }

    override fun onComplete() {
        val params = HashMap<String, String>()
        params["user_id"] = AppState.getInstance().userId
        params["device_type"] = "android"
        // Only visible header fields are sent, read from the map that holds their input.
        for (field in activity.defaultFields + activity.generalFields) {
            if (!field.visible) continue
            val key = field.key
            activity.textFields[key]?.let { params[key] = it.text.toString() }
            activity.quantityFields[key]?.let { val v = it.values; params[key] = v[0]; params["unit_of_measurement"] = v[1] }
            activity.rangeFields[key]?.let { val v = it.getValues(); params["from_$key"] = v[0]; params["to_$key"] = v[1] }
            activity.modelsByName[key]?.let { params[key] = it.rangeLabel }
            activity.dateFields[key]?.let { params[key] = it.text.toString() }
            activity.dropdownViews[key]?.let { params[key] = if (it.multiSelect) TextUtils.join(",", it.selectedItems) else it.getSelectedValue() }
            activity.dropdownSpinners[key]?.let { params[key] = it.selectedItem.toString() }
            activity.textAreaFields[key]?.let { params[key] = it.text.toString() }
            when (key.lowercase()) {
                "retailer" -> params["retailer"] = activity.retailerId
                "distributor" -> params["distributor"] = activity.distributorId
                "behalf_client_id" -> params["behalf_client_id"] = activity.clientId
                "behalf_user_id" -> params["behalf_user_id"] = activity.selectedPersonId
            }
        }
        // As for a single order, a logged-in retailer (2) or distributor (3) orders for itself.
        params["client_master_id"] = SessionPrefs.getSetting(activity, "client_id")
        val clientType = SessionPrefs.getSetting(activity, "client_type")
        if (clientType.equals("2", ignoreCase = true)) {
            params["retailer"] = SessionPrefs.getSetting(activity, "client_id")
        } else if (clientType.equals("3", ignoreCase = true)) {
            params["distributor"] = SessionPrefs.getSetting(activity, "client_id")
        }
        val items = JSONArray()
        for (item in activity.orderItems) {
            val entry = JSONObject()
            for ((k, v) in item.paramsMap) entry.put(k, v)
            entry.put("cat_id", item.selectedCategory?.id ?: "")
            entry.put("image_name", item.imageNameMap.keys.joinToString("") { "$it@@" })
            items.put(entry)
        }
        params["items"] = items.toString()
        val url = activity.helper.baseUrl + activity.helper.apiPath + "JewelkamMultipleItems/place_multiple_order"
        ApiClient.sendRequest(activity, url, params, false, "CreateKamMultiOrder",
            "JewelkamMultipleItems/place_multiple_order", OrderSubmitListener(activity))
    }
}
