package app.matrix.coroutines

import androidx.activity.OnBackPressedDispatcher
import android.app.Activity
import app.catalogue.AppState
import app.model.NavigationTab
import menu.BottomBarTab

// Several unrelated callbacks share this class; kind selects which one runs.
class MatrixMiscLambda(
    val target: Any,
    val kind: Int
) : (Any?) -> Any? {

    /**
     * Every kind returns Unit.
     */
    override fun invoke(input: Any?): Any? = when (kind) {
        0 -> {
            val tab = (input as BottomBarTab).type
            // Only the home tab acts: it marks the state cached and navigates back.
            if (tab == NavigationTab.HOME) {
                AppState.getInstance().isCached = true
                (target as Activity).onBackPressed() // MatrixActivity
            }
            Unit
        }
        else -> { // back gesture progressed: activity 1.2 has no gesture callbacks, only the check for an enabled one
            val manager = target as OnBackPressedDispatcher
            manager.hasEnabledCallbacks()
            Unit
        }
    }
}
