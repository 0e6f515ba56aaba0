/*
 * Implements c_2 for Any? with an a that always throws NullPointerException.
 */
package xc

class q_2 : c_2<Any?> {
    override suspend fun a(value: Any?) {
        throw NullPointerException()
    }
}
