package com.evravan.jewelflowpro.common.models;

import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

/**
 * The "from" and "to" inputs of one range text field (a RangeTextfield form control).
 */
public final class RangeFieldPair {
    public final MaterialEditText fromField;
    public final MaterialEditText toField;
    /** The same inputs under the names the KAM filter validation reads. */
    public final MaterialEditText fromInput;
    public final MaterialEditText toInput;

    public RangeFieldPair(MaterialEditText fromField, MaterialEditText toField) {
        this.fromField = fromField;
        this.toField = toField;
        this.fromInput = fromField;
        this.toInput = toField;
    }

    private static String textOf(MaterialEditText field) {
        return field == null || field.getText() == null ? "" : field.getText().toString().trim();
    }

    /** True when both inputs exist and hold some text. */
    public boolean isValid() {
        return fromField != null && toField != null && !textOf(fromField).isEmpty() && !textOf(toField).isEmpty();
    }

    /** Same as isValid(): both sides filled. */
    public boolean isComplete() {
        return isValid();
    }

    /** The from and to texts, in that order. */
    public String[] getValues() {
        return new String[]{textOf(fromField), textOf(toField)};
    }

    /** "from to to", as shown in an order summary; empty when both inputs are empty. */
    public String getSummary() {
        String from = textOf(fromField);
        String to = textOf(toField);
        if (from.isEmpty() && to.isEmpty()) return "";
        return from + " to " + to;
    }
}
