/*
 * Receives the category-list response for KamCategoryFragment: each object of the JSON array
 * becomes a KamCategory in the fragment's categories and adds its name to the shared names list.
 * Once the whole array is read, it calls setupList to show them.
 */
package app.forms.network

import com.android.volley.VolleyError
import com.evravan.jewelflowpro.common.models.KamCategory
import java.util.ArrayList
import db.ApiClient
import org.json.JSONArray
import org.json.JSONObject

class CategoryListCallback(
    val owner: KamCategoryFragment,
    val names: ArrayList<String>
) : ApiClient.ApiCallback {

    /**
     * Clearing both lists before each request keeps a repeated fetch from duplicating entries.
     */
    override fun onStart() {

        owner.categories.clear()
        names.clear()
    }

    override fun onError(volleyError: VolleyError) {

    }

    override fun onSuccess(s: String) {
        try {
            val categoryArray = JSONArray(s)
            for (i in 0 until categoryArray.length()) {
                val categoryObject: JSONObject = categoryArray.getJSONObject(i)
                // Names are added in step with categories, so a position means the same category
                // in both lists.
                names.add(categoryObject.getString("name"))

                val category = KamCategory()
                category.id = categoryObject.getString("id")
                category.name = categoryObject.getString("name")
                category.shortCode = categoryObject.getString("short_code")
                category.additionalDays = categoryObject.getString("additional_days")
                category.minimumDays = categoryObject.getString("minimum_days")
                category.unitOfMeasurement = categoryObject.getString("unit_of_measurement")
                owner.categories.add(category)
            }

            KamCategoryFragment.setupList(owner, names)
        } catch (e: Exception) {
            // A missing key or malformed JSON ends the loop here, keeping the entries read so far
            // and skipping setupList.
            e.printStackTrace()
        }
    }
}
