/*
 * Callback for loaded DesignItem lists, with a separate finish notification.
 */
package callbacks

import java.util.ArrayList
import app.matrix.DesignItem

interface ResultListener {
    fun onFinished()

    fun onItemsLoaded(arrayList: ArrayList<DesignItem>)
}
