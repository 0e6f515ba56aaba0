/*
 * Maps a KamOrder to its id, like OrderIdMapper.
 */
package app.kam.listeners

import com.evravan.jewelflowpro.common.models.KamOrder

internal object OrderIdSelector : (KamOrder) -> String
{
    override fun invoke(item: KamOrder): String =
        item.id
}
