/*
 * Handles the design-number input dialog. Blank input is rejected locally; otherwise the server is
 * asked whether the design exists. Only a positive answer closes the dialog and opens the
 * single-order screen in by-design-number mode through the activity's result launcher. A negative
 * answer keeps the dialog open with an error.
 */
package app.kam.listeners

import android.content.Intent
import app.catalogue.AppState
import app.dialogs2.JfAlertDialog
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity
import db.ApiClient

class DesignNoInputListener(@JvmField val activity: CreateKamMultiOrderActivity, @JvmField val view: JfAlertDialog) : JfAlertDialog.InputListener {
    override fun onPositiveInput(input: String) {
        if (input.isBlank()) {
            view.showError("Design no cannot be blank")
        } else {
            val urlCheck = activity.helper.baseUrl + activity.helper.apiPath + "JewelkamMultipleItems/check_design_exist"
            val params = HashMap<String, String>()
            // The input is sent untrimmed, because the blank check only rejects empty or
            // whitespace-only text, so leading or trailing spaces reach the server.
            params["oms_app_add_by_design_no"] = input
            val userId: String = AppState.getInstance().userId
            params["user_id"] = userId
            ApiClient.sendRequest(activity, urlCheck, params, true, "KamMultiOrder", "check_design_exist", AckResponseCallback { isAck ->
                if (isAck) {
                    view.dismiss()

                    val intent = Intent(activity, CreateKamOrderActivity::class.java).apply {
                        putExtra("mode", "MULTI_NEW_ORDER_BY_DESIGN_NO")
                        putExtra("design_no", input)
                    }
                    // Launch created activity for result
                    activity.createOrderLauncher.launch(intent)
                } else {
                    view.showError("Design no does not exist")
                }
            })
        }
    }

    override fun onNegativeInput(input: String) {
        view.dismiss()
    }
}
