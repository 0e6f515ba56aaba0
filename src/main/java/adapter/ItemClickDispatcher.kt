/*
 * Maps a clicked adapter position to that row's pair and passes the pair to the adapter's
 * onItemClicked callback.
 */
package adapter

import kotlin.jvm.internal.Lambda

class ItemClickDispatcher(val adapter: TextAdapter) : Lambda<Unit>(1),
    (Int) -> Unit {

    override fun invoke(position: Int) {
        val item = adapter.items[position]
        adapter.onItemClicked(item)
    }
}
