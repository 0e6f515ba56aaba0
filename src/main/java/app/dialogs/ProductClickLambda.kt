/*
 * Top-level menu-option callback that ignores its argument and does nothing.
 */
package app.dialogs

import com.evravan.jewelflowpro.common.models.MenuOption

val ProductClickLambda = { _: MenuOption -> Unit }
