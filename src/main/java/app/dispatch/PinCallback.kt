package app.dispatch

import app.matrix.DesignItem

/**
 * Applies the outcome of a pin toggle to the item at position: a status of "0" was unpinned, so it is now pinned.
 */
class PinCallback(position: Int, item: DesignItem, fragment: MatrixFragment, isPin: String) :
    MatrixItemCallback(fragment, position, { item.isPinned = if (isPin.equals("0", ignoreCase = true)) "1" else "0" })
