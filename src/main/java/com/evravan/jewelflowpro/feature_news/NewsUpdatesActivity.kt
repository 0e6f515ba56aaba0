/*
 * Shows the updates for one news item. `launch` passes the item's id in the intent, and `onCreate`
 * checks that the layout's views exist, reads that id, sets up the toolbar and list, and then
 * requests the updates from the server. The request passes this activity to `UpdatesCallback`.
 * `showUpdates` builds the list from the shared `updates` field, so that field must be filled
 * before `showUpdates` is called.
 */
package com.evravan.jewelflowpro.feature_news

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import base.BaseActivity
import app.viewbinding.RecyclerTextBinding
import com.evravan.jewelflowpro.R
import api.ApiEndpoints
import app.ui2.gone
import app.ui2.visible
import app.dispatch.ActionLambda
import db.ApiClient
import newsadapter.UpdatesAdapter
import app.news.UpdateItem
import newsupdates.UpdatesCallback
import app.dialogs2.ToolbarHelper
import app.helpers.AppUtils

class NewsUpdatesActivity : BaseActivity() {
    lateinit var binding: RecyclerTextBinding
    private val apiConfig by lazy { ApiEndpoints(this) }
    val updates = ArrayList<UpdateItem>()
    /**
     * Stays empty when the intent has no id, and the request is then still sent with an empty
     * `news_id` value.
     */
    private var newsId: String = ""

    companion object {
        const val DEFAULT_FLAG = 0

        /**
         * Launch this activity for a given news item.
         *
         * @param newsId The news item ID
         */
        @JvmStatic
        fun launch(context: Context, newsId: String) {
            val intent = Intent(context, NewsUpdatesActivity::class.java)
            // This key must match the one `onCreate` reads back, or the id is lost.
            intent.putExtra("news_id", newsId)
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Bind the layout's views by hand; a missing view fails with its resource name
        val view = layoutInflater.inflate(2131558455, null, false)
        // Each check updates `missingId` before its lookup, so the error after the nested checks
        // names the first view that was not found.
        var missingId = 2131363787
        val rvUpdatesList = AppUtils.findViewByIdInChildren(view, 2131363787) as RecyclerView?
        if (rvUpdatesList != null) {
            missingId = 2131364438
            val tvNoData = AppUtils.findViewByIdInChildren(view, 2131364438) as TextView?
            if (tvNoData != null) {
                // The cast requires the layout's root to be a `LinearLayout`; any other root fails
                // here with a cast error instead of the missing-view error.
                val root = view as LinearLayout
                binding = RecyclerTextBinding(root, rvUpdatesList, tvNoData)
                setContentView(root)

                intent?.let {
                    if (it.hasExtra("news_id")) {
                        // `getStringExtra` may return null even when the key exists, so this falls
                        // back to an empty id.
                        newsId = it.getStringExtra("news_id") ?: ""
                    }
                }

                val toolbar = ToolbarHelper()
                toolbar.setupToolbar(this, null, getString(R.string.updates))

                binding.recyclerView.apply {
                    setHasFixedSize(true)
                    layoutManager = LinearLayoutManager(this@NewsUpdatesActivity)
                }

                // This must run after the intent is read, because the request parameters take
                // `newsId` at call time.
                fetchUpdates()
                // The return skips the throw below, which is reached only when a lookup returned
                // null.
                return
            }
        }
        val resourceName = view.resources.getResourceName(missingId)
        throw NullPointerException("Missing required view with ID: " + resourceName)
    }

    private fun fetchUpdates() {
        // The parts are joined with no separator, so any slash must already be in `baseUrl` or
        // `apiPath`.
        val url = "${apiConfig.baseUrl}${apiConfig.apiPath}News_updates"
        val params = hashMapOf("news_id" to newsId)

        ApiClient.sendRequest(
            this,
            url,
            params,
            true,
            "CompanyUpdates",
            "News_updates",
            UpdatesCallback(this)
        )
    }

    /**
     * The empty-state text and the list are toggled as a pair, so only one of them shows at a
     * time.
     */
    fun showNoData() = binding.apply {
        emptyText.visible()
        recyclerView.gone()
    }

    fun showUpdates(): Unit = with(binding) {
        if (updates.isNotEmpty()) {
            // A new adapter is built on each call from the current contents of `updates`.
            binding.recyclerView.adapter = UpdatesAdapter(updates, ActionLambda(this@NewsUpdatesActivity, 2))
            emptyText.gone()
            recyclerView.visible()
        } else {
            // An empty list falls back to the empty-state text and hides the list.
            showNoData()
        }
    }
}
