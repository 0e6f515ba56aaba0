package listeners

import com.evravan.jewelflowpro.common.models.KamOrder
import com.evravan.jewelflowpro.feature_kam.KamOrderListing

/*
 * Function references to KamOrderListing's row callbacks (onImageClicked, onItemClicked,
 * onItemSelect, onMultiSelectStateChange), as the listing hands them to its order adapter. The
 * arity, owner, name and signature arguments only describe the referenced method.
 */

class ImageClickedReference(
    arity: Int, private val receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int
) : (KamOrder) -> Unit {
    override fun invoke(order: KamOrder) = (receiver as KamOrderListing).onImageClicked(order)
}

class ItemClickedReference(
    arity: Int, private val receiver: Any, owner: Class<*>, name: String, signature: String, flags: Int
) : (KamOrder) -> Unit {
    override fun invoke(order: KamOrder) = (receiver as KamOrderListing).onItemClicked(order)
}

class ItemSelectReference(
    arity: Int, private val receiver: Any, name: String, signature: String
) : (List<KamOrder>, KamOrder, Int) -> Unit {
    override fun invoke(selected: List<KamOrder>, order: KamOrder, position: Int) {
        (receiver as KamOrderListing).onItemSelect(selected, order, position)
    }
}

class MultiSelectStateReference(
    arity: Int, private val receiver: Any, name: String, signature: String
) : (Boolean) -> Unit {
    override fun invoke(isSelectionMode: Boolean) {
        (receiver as KamOrderListing).onMultiSelectStateChange(isSelectionMode)
    }
}
