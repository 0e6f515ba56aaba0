/*
 * Selection listener whose callback does nothing with the index or value it receives.
 */
package app.account.callbacks;

import app.fragments.SelectionDialog;

public final class EmptySelectionCallback implements SelectionDialog.SelectionListener {

    @Override
    public void onSelected(int index, String value) {
    }
}
