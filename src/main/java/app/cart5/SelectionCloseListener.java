package app.cart5;

import android.view.View;

/** The close icon of a row's option sheet. */
public final class SelectionCloseListener implements View.OnClickListener {
    public final CartShortlistFragment fragment;

    public SelectionCloseListener(CartShortlistFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View view) {
        fragment.sweetSheet.dismiss();
    }
}
