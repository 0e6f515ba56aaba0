package utils

/** Small collection and text helpers used by the KAM order listing. */

/** A new ArrayList holding the same elements. */
fun <T> List<T>.copy(): ArrayList<T> = ArrayList(this)

/** Replaces the whole content of this list with the given elements. */
fun <T> MutableList<T>.replaceWith(items: Collection<T>) {
    clear()
    addAll(items)
}

/** The decimal text without grouping or stray characters ("" gives "0"), see app.util3.AppUtils. */
fun String.normalizeDecimal(): String = app.util3.AppUtils.normalizeDecimal(this)
