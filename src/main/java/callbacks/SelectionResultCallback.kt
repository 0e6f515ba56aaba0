package callbacks

import android.os.Bundle
import androidx.fragment.app.FragmentResultListener
import com.evravan.jewelflowpro.common.models.MenuOption
import com.evravan.jewelflowpro.feature_named_wishlist.ui.NamedWishlistActivity

/**
 * Receives the option a SelectionBottomSheet posted under "selectionBsResult". kind 3: an option
 * for the named wishlist whose options sheet is open (NamedWishlistActivity).
 */
class SelectionResultCallback(
    private val target: Any,
    private val kind: Int
) : FragmentResultListener {
    override fun onFragmentResult(requestKey: String, result: Bundle) {
        @Suppress("DEPRECATION")
        val option = result.getParcelable<MenuOption>("selected_item") ?: return
        (target as NamedWishlistActivity).onWishlistOptionSelected(option.optionCode)
    }
}
