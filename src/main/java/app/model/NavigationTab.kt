/*
 * Names the thirteen navigation tabs as enum constants, ordered as declared.
 */
package app.model

enum class NavigationTab {
    HOME, CART, SHORTLIST, LIVE_RATE, SEARCH, LOCATE_US, VIDEO_CALL, TOTAL, KAM_ORDER, FIND_STORE, MY_ACCOUNT, CHAT, ALL_ORDER
}
