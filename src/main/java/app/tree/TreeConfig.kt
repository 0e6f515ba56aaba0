package app.tree

/** Options of a tree list: whether its branches start expanded. */
class TreeConfig(val expanded: Boolean)
