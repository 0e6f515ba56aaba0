/*
 * A selection listener that ignores every choice from a SelectionDialog.
 */
package app.dropdown.listeners;

import app.fragments.SelectionDialog;

public final class NoOpSelectionListener implements SelectionDialog.SelectionListener {
  @Override
  public final void onSelected(int position, String name) {
  }
}
