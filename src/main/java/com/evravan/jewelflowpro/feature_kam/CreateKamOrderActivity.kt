/*
 * Hosts the KAM order flow. It reads the mode, ids, design number and an OrderParams from the
 * launching intent, sets the toolbar title, and adds one starting fragment to
 * orderDetailsFragContainer chosen by mode: KamCategoryFragment for new orders, KamOrderFragment
 * otherwise. Activity results and permission results are forwarded to every fragment in the
 * manager. On back, a multi-order KamOrderFragment with collected OrderParams is returned to the
 * caller as RESULT_OK. Otherwise a KamOrderFragment brings up a confirm-cancel dialog, and any
 * other fragment gets default back handling. readIntentExtras runs before the mode checks in
 * onCreate, because every field starts at its default.
 */
package com.evravan.jewelflowpro.feature_kam

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import app.catalogue.AppState
import base.BaseActivity as CompatActivity
import app.dialogs2.JfAlertDialog
import app.dialogs2.ToolbarHelper
import app.forms.network.KamCategoryFragment
import app.forms.network.KamOrderFragment
import app.helpers.AppUtils
import app.kam.listeners.BackNavigationHandler
import logging.Logger2
import app.order.OrderParams
import app.prefs.SessionPrefs
import com.evravan.jewelflowpro.R
import com.evravan.jewelflowpro.common.models.KamCategory
import future.FragmentUtils

class CreateKamOrderActivity : CompatActivity() {
    var screenTitle = ""
    /**
     * Mode strings are compared ignoring case everywhere. NEW_ORDER is the fallback when the
     * intent has no mode extra.
     */
    var mode = "NEW_ORDER"
    var orderId = "-1"
    var categoryId = ""
    var designNo = ""
    var kamOrderDetail = OrderParams()
    /**
     * Set to false only when mode is MULTI_NEW_ORDER or MULTI_EDIT_ORDER. For example,
     * MULTI_NEW_ORDER_BY_DESIGN_NO does not equal MULTI_NEW_ORDER, so it stays true. Nothing here
     * sets it back to true.
     */
    var singleOrder = true

    companion object {
        const val DEFAULT_CODE = 0
    }

    /**
     * Holds the paths from SessionPrefs.getSavedKamOrders when readIntentExtras finds any. The
     * list is replaced by a fresh copy rather than appended to.
     */
    var savedImages: ArrayList<String> = ArrayList()
    /**
     * Copies each extra into its field, using a default when the extra is absent. A missing
     * kam_order_id gives "-1" and a missing kam_order_detail gives an empty OrderParams. Called
     * from both onCreate and onNewIntent.
     */
    private fun readIntentExtras() {
        val intent = intent
        if (intent != null) {
            mode = intent.getStringExtra("mode") ?: "NEW_ORDER"
            orderId = intent.getStringExtra("kam_order_id") ?: "-1"
            categoryId = intent.getStringExtra("kam_cat_id") ?: ""
            designNo = intent.getStringExtra("design_no") ?: ""
            kamOrderDetail = intent.getParcelableExtra<OrderParams>("kam_order_detail") ?: OrderParams()
            if (mode.equals(
                    "MULTI_NEW_ORDER",
                    true
                ) || mode.equals("MULTI_EDIT_ORDER", true)
            ) {
                singleOrder = false
            }
            if (SessionPrefs.getSavedKamOrders(this).size > 0) {
                savedImages.clear()
                savedImages = ArrayList(SessionPrefs.getSavedKamOrders(this))
                // Keep the loaded paths in memory and clear the stored set
                val remainingImages = ArrayList<String>()
                // commit writes synchronously, so the empty save_image_kam_order set is stored
                // before onCreate continues.
                val editor = getSharedPreferences("jewelflow", 0).edit()
                val imageSet = HashSet<String>()
                imageSet.addAll(remainingImages)
                if (editor != null) {
                    editor.putStringSet("save_image_kam_order", imageSet)
                    editor.commit()
                }
            }
        }
    }

    public override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_create_kam_order)
        readIntentExtras()

        // The default title is the kam_module_default string followed by the kam_module_title
        // setting. The two multi modes then replace it with their own strings.
        screenTitle = getString(R.string.kam_module_default) +
                AppState.getInstance().settingsMap.get("kam_module_title")
        if (mode.equals("MULTI_NEW_ORDER", true)) {
            screenTitle = getString(2131951720)
        } else if (mode.equals("MULTI_EDIT_ORDER", true)) {
            screenTitle = getString(2131951954)
        }
        ToolbarHelper().setupToolbar(this, null, screenTitle)
        if (mode.equals("NEW_ORDER", true)
            || mode.equals(
                "MULTI_NEW_ORDER", true
            )
        ) {
            // NEW_ORDER and MULTI_NEW_ORDER start at category selection, with no fragment
            // arguments and no back-stack entry.
            supportFragmentManager.beginTransaction().add(R.id.orderDetailsFragContainer, KamCategoryFragment(), null).commit()
        } else if (mode.equals(
                "MULTI_NEW_ORDER_BY_DESIGN_NO",
                true
            )
        ) {
            supportFragmentManager.apply {
                val transaction = this.beginTransaction()
                val fragment = KamOrderFragment()
                val args = Bundle()
                args.putString("frag_mode", mode)
                // In this mode the design number goes under kam_order_params as a String.
                // MULTI_EDIT_ORDER puts an OrderParams under the same key, so the value's type
                // depends on frag_mode.
                args.putString("kam_order_params", designNo)
                fragment.arguments = args
                transaction.add(
                    R.id.orderDetailsFragContainer,
                    fragment,
                    null
                )
                    .commit()
            }
        } else if (mode.equals("MULTI_EDIT_ORDER", true)) {
            supportFragmentManager.apply {
                val transaction = this.beginTransaction()
                val fragment = KamOrderFragment()
                val args = Bundle()
                args.putString("frag_mode", mode)
                args.putParcelable("kam_order_params", kamOrderDetail)
                fragment.arguments = args
                transaction.add(
                    R.id.orderDetailsFragContainer, fragment, null
                )
                    .commit()
            }
        } else {
            // Only the id of this KamCategory is set, from categoryId (the fragment sends it as
            // cat_id). All other fields keep their defaults.
            KamCategory().apply { id = categoryId }.let { catSelectedName ->
                val fragment = KamOrderFragment()
                val args = Bundle()
                args.putString("frag_mode", mode)
                args.putString("order_id", orderId)
                args.putParcelable("cat_selected_name", catSelectedName)
                fragment.arguments = args
                // Only this branch adds its fragment to the back stack, as detailsFrag. It is
                // reached for any mode not matched above and passes the order id along with a
                // KamCategory.
                supportFragmentManager.beginTransaction().add(
                    R.id.orderDetailsFragContainer, fragment, null
                ).addToBackStack("detailsFrag").commit()
            }
        }
    }

    /**
     * Replaces the activity's intent and rereads the extras into the fields. The fragment already
     * in the container is not replaced. executePendingTransactions runs any queued fragment
     * transactions at once.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        setIntent(intent)
        readIntentExtras()
        supportFragmentManager.executePendingTransactions()
    }

    /**
     * Forwards the result to each fragment attached to supportFragmentManager, whatever the
     * request code.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        Logger2.v("CUSTOM_ORDER", "Activity result in act")
        for (fragment in supportFragmentManager.fragments) {
            fragment.onActivityResult(requestCode, resultCode, data)
        }
    }

    /**
     * Forwards permission results the same way, so the fragment that made the request receives the
     * grant results.
     */
    override fun onRequestPermissionsResult(
        requestCode: Int,
        permissions: Array<out String>,
        grantResults: IntArray
    ) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        for (fragment in supportFragmentManager.fragments) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults)
        }
    }

    override fun onBackPressed() {

        val kamOrderFragment=supportFragmentManager.findFragmentById(R.id.orderDetailsFragContainer)
        if(kamOrderFragment is KamOrderFragment){
            // In multi modes, a non-empty orderParamsList is returned as kamOrderParamsList and
            // the activity finishes without asking. MULTI_EDIT_ORDER and an empty list fall
            // through to the dialog. For example, MULTI_NEW_ORDER with two collected orders
            // returns both.
            if (!singleOrder) {
                val list=kamOrderFragment.orderParamsList
                if (list.isNotEmpty() && !mode.equals(
                        "MULTI_EDIT_ORDER", true)) {
                    val output = Intent()
                    output.putParcelableArrayListExtra(
                        "kamOrderParamsList",
                        (list)
                    )
                    setResult(Activity.RESULT_OK, output)
                    finish()
                    return
                }
            }
            // The confirm dialog is made non-cancelable and uses the primary button colors for
            // both buttons. BackNavigationHandler, built with this activity, receives the button
            // presses.
            var removeAlert = JfAlertDialog.create(this)
            removeAlert.setTitle(this.getString(R.string.cancel_order_string), true)
            removeAlert.setMessage(this.getString(R.string.cancel_order_current_process), true)
            removeAlert.setPositiveText(this.getString(R.string.yes))
            removeAlert.setNegativeText(this.getString(R.string.no), true)
            removeAlert.cancelable = false
            removeAlert.iconType = 4
            removeAlert.setButtonColors(
                AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor(
                    "btn_primary_foreground_color"
                ),
                AppUtils.getConfigColor("btn_primary_color"), AppUtils.getConfigColor(
                    "btn_primary_foreground_color"
                )
            )
            removeAlert.buttonListener = BackNavigationHandler(this)
            removeAlert.show()
        } else super.onBackPressed()

    }


}
