package core

import android.content.Intent
import app.order.OrderParams
import com.evravan.jewelflowpro.feature_kam.CreateKamMultiOrderActivity
import com.evravan.jewelflowpro.feature_kam.CreateKamOrderActivity

/**
 * A tap on an item row of the multi-item KAM order (kind 6): opens the item screen in
 * MULTI_EDIT_ORDER mode with the row's OrderParams. The edited item comes back through the
 * activity's createOrderLauncher, which merges it by uuid.
 */
class RowClickListener(private val target: Any, private val kind: Int) : (OrderParams) -> Unit {

    override fun invoke(orderParams: OrderParams) {
        val activity = target as CreateKamMultiOrderActivity
        val intent = Intent(activity, CreateKamOrderActivity::class.java)
        intent.putExtra("mode", "MULTI_EDIT_ORDER")
        intent.putExtra("kam_order_detail", orderParams)
        activity.createOrderLauncher.launch(intent)
    }
}
