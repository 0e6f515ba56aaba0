package app.cart.shortlist;

import android.view.View;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

/** Confirm button of the order-note dialog (V3): shows the typed note in the totals panel. */
public final class ReviewOrderListener implements View.OnClickListener {
    public final CartShortlistFragment fragment;
    public final MaterialEditText field;

    public ReviewOrderListener(CartShortlistFragment fragment, MaterialEditText field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        fragment.binding.txtNote.setText(field.getText().toString());
    }
}
