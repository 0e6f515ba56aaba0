/*
 * Shows the user's notifications. `onCreate` makes sure the shared `ViewUtils` instance exists
 * before it adjusts the font scale. It then checks that three views exist in the inflated layout
 * and keeps only the root and the list in the binding. The adapter is attached over
 * `notifications` while that list is still empty, and after that a parameterless `nList` request
 * is sent with `NotificationsCallback(this)`.
 */
package com.evravan.jewelflowpro.feature_notification

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import com.evravan.jewelflowpro.R
import api.ApiEndpoints
import app.data.GridSpacingDecoration
import app.adapter2.TypedDelegate
import db.ApiClient
import notificationadapter.NotificationsAdapter
import notifications.NotificationsCallback
import app.dialogs2.ToolbarHelper
import app.catalogue.ViewUtils
import app.helpers.AppUtils

class NotificationList : BaseActivity() {

    private lateinit var binding: TypedDelegate
    private val apiConfig by lazy { ApiEndpoints(this) }
    /**
     * Typed as `Any`, so entries are not limited to one class; the same list object is passed to
     * the adapter.
     */
    private val notifications = arrayListOf<Any>()

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Creates the instance only if none exists yet, and `fixFontScale` runs after it.
        if (ViewUtils.instance == null) {
            ViewUtils.instance = ViewUtils()
        }
        ViewUtils.fixFontScale(this)
        // Bind the layout's views by hand; a missing view fails with its resource name
        val view = layoutInflater.inflate(2131558493, null, false)
        var missingId = 2131363284
        // The first two views are only checked for presence; the binding does not keep them.
        if ((AppUtils.findViewByIdInChildren(view, 2131363284) as LinearLayout?) != null) {
            missingId = 2131363415
            if ((AppUtils.findViewByIdInChildren(view, 2131363415) as TextView?) != null) {
                missingId = 2131363770
                val recyclerView = AppUtils.findViewByIdInChildren(view, 2131363770) as RecyclerView?
                if (recyclerView != null) {
                    val root = view as RelativeLayout
                    binding = TypedDelegate(root, recyclerView)
                    setContentView(root)
                    val toolbar = ToolbarHelper()
                    toolbar.setupToolbar(this, null, getString(R.string.notifications))
                    (binding.target as RecyclerView).apply {
                        setHasFixedSize(true)
                        layoutManager = LinearLayoutManager(this@NotificationList)
                        addItemDecoration(GridSpacingDecoration(12, 1))
                        adapter = NotificationsAdapter(notifications)
                    }
                    val url = "${apiConfig.baseUrl}${apiConfig.apiPath}nList"
                    // The map is left empty, so the request sends no fields.
                    val params = HashMap<String, String>()
                    ApiClient.sendRequest(
                        this,
                        url,
                        params,
                        true,
                        "NotificationListActivity",
                        "nList",
                        NotificationsCallback(this)
                    )
                    return
                }
            }
        }
        // Reached only when a lookup returned null; `missingId` then holds the id of that first
        // missing view.
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }
}
