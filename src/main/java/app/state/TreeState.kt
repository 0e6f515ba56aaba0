package app.state

import app.tree.TreeConfig

/** One snapshot of a tree list: its rows, the names of the opened path, its options and a loading flag. */
class TreeState(
    val rows: ArrayList<Any?>,
    val path: List<String?>,
    val config: TreeConfig,
    val loading: Boolean
)

/** Screen-side model of a tree list; expanded tells whether its branches are shown open. */
class TreeScreenModel {
    @JvmField
    var expanded: Boolean = false
}
