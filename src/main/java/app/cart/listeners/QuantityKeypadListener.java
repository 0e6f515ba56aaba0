/*
 * Opens an InputSheet prefilled with the current quantity text. On submit, it shows the entered
 * value in the quantity field and stores its integer form in customQuantity.
 */
package app.cart.listeners;

import android.view.View;

import app.dialogs2.InputSheet;
import app.util3.AppUtils;

public final class QuantityKeypadListener implements View.OnClickListener {
    public final CartFragment owner;

    public QuantityKeypadListener(CartFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(View view) {
        CartFragment tab = owner;
        InputSheet sheet = InputSheet.create(tab.activity);
        sheet.text = tab.quantityField.getText().toString();
        sheet.inputType = 1;
        // The listener runs later, when the sheet is submitted. It reaches the fragment through
        // the outer instance's owner field.
        sheet.listener = new InputSheet.OnSubmitListener() {
            @Override
            public final void submit(String val) {
                QuantityKeypadListener t = QuantityKeypadListener.this;
                // The field shows the raw input. If parsing fails, the field returns to its previous
                // text so it matches customQuantity, and the exception is only printed.
                String previous = t.owner.quantityField.getText().toString();
                t.owner.quantityField.setText("" + val);
                try {
                    // The text passes through normalizeDecimal before parseInt. If the result is
                    // still not a whole integer, the catch leaves customQuantity at its old value.
                    t.owner.customQuantity =
                            Integer.parseInt(AppUtils.normalizeDecimal(t.owner.quantityField.getText().toString()));
                } catch (Exception e) {
                    e.printStackTrace();
                    t.owner.quantityField.setText(previous);
                }
            }
        };
        sheet.show();
    }
}
