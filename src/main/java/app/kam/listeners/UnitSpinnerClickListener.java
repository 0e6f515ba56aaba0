/*
 * Passes a click from some view on to a Spinner by calling performClick, which opens its dropdown.
 * Mode selects a switch branch, but case 0 and default do the same thing, so the mode value does
 * not change the result.
 */
package app.kam.listeners;

import android.view.View;
import android.widget.Spinner;

public final class UnitSpinnerClickListener implements View.OnClickListener {

    public final int mode;
    public final Spinner unitSpinner;

    public UnitSpinnerClickListener(Spinner unitSpinner, int mode) {
        this.mode = mode;
        this.unitSpinner = unitSpinner;
    }

    @Override
    public void onClick(View view) {
        switch (mode) {
            case 0: {
                Spinner unitDropDown = unitSpinner;
                unitDropDown.performClick();
                break;
            }
            default: {
                Spinner unitDropDownSecondary = unitSpinner;
                unitDropDownSecondary.performClick();
            }
        }
    }
}
