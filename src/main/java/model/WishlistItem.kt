package model

/** A named wishlist: its id, name and the ids of the products in it. */
data class WishlistItem(
    val id: String,
    val name: String,
    val children: List<String> = emptyList()
)
