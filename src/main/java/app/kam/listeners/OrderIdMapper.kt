/*
 * Maps an order to its id; AcceptOrderAction joins these with commas.
 */
package app.kam.listeners

import com.evravan.jewelflowpro.common.models.KamOrder

internal object OrderIdMapper : (KamOrder) -> String
{
    override fun invoke(item: KamOrder): String =
        item.id
}
