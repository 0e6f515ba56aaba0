package app.cart5;

import android.view.View;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

/** Save button of the order-note dialog: shows the typed note in the totals panel's note link. */
public final class OrderNoteSubmitListener implements View.OnClickListener {
    public final CartShortlistFragment fragment;
    public final MaterialEditText field;

    public OrderNoteSubmitListener(CartShortlistFragment fragment, MaterialEditText field) {
        this.fragment = fragment;
        this.field = field;
    }

    @Override
    public void onClick(View view) {
        fragment.view_order_note_link.setText(field.getText().toString());
    }
}
