package app.cart3;

import callbacks.ClickAction;

/** A footer button's action. */
public interface CartFooterButtonListener extends ClickAction {
}
