/*
 * Opens an InputSheet prefilled with the current text of the owner's quantityEdit. On submit it
 * writes the entered text back to that field.
 */
package app.cart.listeners;

import android.view.View;

import app.dialogs2.InputSheet;

public final class QuantityEditClickListener implements View.OnClickListener {
    public final FragmentBinding owner;

    public QuantityEditClickListener(FragmentBinding fragmentBinding) {
        this.owner = fragmentBinding;
    }

    @Override
    public final void onClick(View view) {
        FragmentBinding fragmentBinding = this.owner;
        InputSheet inputSheet = InputSheet.create(fragmentBinding.activity);
        inputSheet.text = fragmentBinding.quantityEdit.getText().toString();
        inputSheet.inputType = 1;
        inputSheet.listener = new InputSheet.OnSubmitListener() {
            @Override
            public final void submit(String str) {
                // The submitted string is stored without checks, so an empty or non-numeric entry
                // reaches the increment and decrement listeners, which parse this field.
                QuantityEditClickListener.this.owner.quantityEdit.setText("" + str);
            }
        };
        inputSheet.show();
    }
}
