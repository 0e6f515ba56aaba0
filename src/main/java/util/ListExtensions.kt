package util

/** Replaces the list's contents with items (in place, so holders of the list see the new items). */
fun <T> MutableList<T>.replaceAllItems(items: Collection<T>) {
    val copy = ArrayList(items)
    clear()
    addAll(copy)
}

/** A copy of the list in which the first element matching predicate is replaced by transform(it). */
fun <T> List<T>.replaceFirstMatching(predicate: (T) -> Boolean, transform: (T) -> T): List<T> {
    val out = ArrayList(this)
    val i = out.indexOfFirst(predicate)
    if (i >= 0) out[i] = transform(out[i])
    return out
}
