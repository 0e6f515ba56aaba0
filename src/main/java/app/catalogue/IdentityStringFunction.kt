/*
 * A function object that returns its String argument unchanged.
 */
package app.catalogue

object IdentityStringFunction : (String) -> String {
    override fun invoke(value: String) = value
}
