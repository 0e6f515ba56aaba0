/*
 * Adapts an untyped one-argument function to an Int callback by casting the argument to Number and
 * truncating it.
 */
package app.ui2

class IntegerCallbackAdapter(
    private val callback: (Int) -> Unit
) : (Any?) -> Unit {
    override fun invoke(p1: Any?) {
        val nextTarget = p1 as Number
        callback(nextTarget.toInt())
    }
}
