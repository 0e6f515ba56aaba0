/*
 * A no-argument function that does nothing and returns Unit.
 */
package app.scanner

val EmptyCallback: () -> Unit = {}
