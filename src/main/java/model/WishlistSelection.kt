package model

/** What the matrix needs of an opened named wishlist: its product count and the table it lists. */
data class WishlistSelection(
    val matrixCount: String,
    val whichMaster: String
)
