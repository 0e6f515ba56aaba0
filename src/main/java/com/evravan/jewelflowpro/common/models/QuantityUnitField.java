package com.evravan.jewelflowpro.common.models;

import android.widget.Spinner;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

import java.util.List;

/**
 * A quantity_with_unit form control: the quantity input and the unit spinner over the field's
 * units. The forms name the input quantityField, quantityInput, textField or editText: all are the
 * same view.
 */
public final class QuantityUnitField {
    public final MaterialEditText quantityField, quantityInput, textField, editText;
    public final Spinner unitSpinner;
    public final List<?> units;

    public QuantityUnitField(MaterialEditText input, Spinner unitSpinner, List<?> units) {
        this.quantityField = this.quantityInput = this.textField = this.editText = input;
        this.unitSpinner = unitSpinner;
        this.units = units;
    }

    /** {quantity text, chosen unit} ("" for either when absent). */
    public String[] getValues() {
        String quantity = quantityField.getText() == null ? "" : quantityField.getText().toString().trim();
        Object unit = unitSpinner == null ? null : unitSpinner.getSelectedItem();
        return new String[]{quantity, unit == null ? "" : unit.toString()};
    }
}
