package app.predicates

import kotlin.coroutines.CoroutineContext

/**
 * Fold step: the result stays true once any element seen so far is a CopyableThreadContextElement.
 */
object MessageTypeFilter: (Boolean, CoroutineContext.Element) -> Boolean
{
    override fun invoke(prev: Boolean, item: CoroutineContext.Element): Boolean {
        return (prev || item is kotlinx.coroutines.CopyableThreadContextElement<*>)
    }
}
