/*
 * Handles a Result carrying navigation entries. It hides the loader, then on success passes the
 * list of string maps to a new CallUsDialog; on error it shows a long toast from a string
 * resource.
 */
package app.matrix.coroutines

import android.widget.Toast
import app.catalogue.Result
import app.dialogs.CallUsDialog
import app.helpers.AppUtils
import app.ui2.showLoader
import com.evravan.jewelflowpro.feature_matrix.ui.MatrixActivity

class MatrixNavHandler(val activity: MatrixActivity) : (Any?) -> Unit {
    override fun invoke(input: Any?) {
        val result = input as Result<*>
        activity.showLoader(false)
        if (result is Result.Success) {
            // This unchecked cast only checks for a List, so wrongly typed elements fail later,
            // when the dialog reads them.
            val navItems = result.data as List<Map<String, String>>
            AppUtils.getConfigColor("nav_bar_foreground_color")
            AppUtils.getConfigColor("nav_bar_bg_color")
            CallUsDialog(activity, navItems)
        } else if (result is Result.Error) {
            Toast.makeText(activity, activity.getString(2131952554), Toast.LENGTH_LONG).show()
        }
    }
}
