package adapter

import kotlin.jvm.internal.Lambda

/**
 * Shared default for CheckboxAdapter.onItemClicked, so clicks there reach no outside callback.
 */
object NoOpItemClickListener : Lambda<Unit>(1), (Pair<String, String>) -> Unit {

    // Default item click handler; does nothing.
    override fun invoke(it: Pair<String, String>) {
    }
}
