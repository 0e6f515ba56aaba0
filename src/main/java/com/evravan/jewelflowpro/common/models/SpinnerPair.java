/*
 * Wraps two spinners that pick the "from" and "to" ends of a range, tells whether both ends are
 * chosen and builds a text label from the two selections.
 */
package com.evravan.jewelflowpro.common.models;

import android.widget.AdapterView;
import android.widget.Spinner;

import app.util.InflateTextHelper;
import strings.StringUtil;

public final class SpinnerPair {
    public final Spinner fromSpinner;
    public final Spinner toSpinner;

    public SpinnerPair(Spinner spinner, Spinner spinner2) {
        this.fromSpinner = spinner;
        this.toSpinner = spinner2;
    }

    /**
     * True only when both spinners exist and neither shows its placeholder: a from selection of
     * "From" or a to selection of "To" gives false, while "10" and "20" give true. The null checks
     * run first, so a missing spinner returns false before any selection is read.
     */
    public final boolean hasRangeSelected() {
        AdapterView adapterView;
        AdapterView adapterView2 = this.fromSpinner;
        return (adapterView2 == null || (adapterView = this.toSpinner) == null || adapterView2.getSelectedItem().equals("From") || adapterView.getSelectedItem().equals("To")) ? false : true;
    }

    /**
     * Returns "" when both spinners are null. The from selection is turned into text with "" +, so
     * a null selection becomes "null", and is passed with " to " to StringUtil.concat; the to
     * selection is then appended to that result, or to "" when fromSpinner is null.
     */
    public final String getRangeLabel() {
        String str = "";
        AdapterView adapterView = this.fromSpinner;
        if (adapterView != null) {
            str = StringUtil.concat("" + adapterView.getSelectedItem(), " to ");
        }
        AdapterView adapterView2 = this.toSpinner;
        if (adapterView2 != null) {
            str = InflateTextHelper.builderOf(str).append(adapterView2.getSelectedItem()).toString();
        }
        return str;
    }
}
