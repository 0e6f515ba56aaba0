/*
 * Handles a dropdown choice on the order screen by showing the dropdown children that match the
 * chosen option and hiding the rest. The option text is taken from the parent field's own option
 * list by position. It is joined with each dependent shortcode as shortcode_option and compared,
 * without case, with every screen field key that contains that shortcode. Only fields held in the
 * screen's dropdown map change. For each one the visibility flag is set, and its value becomes "1"
 * when shown and "0" when hidden.
 */
package app.kam.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;

/**
 * Listener class for Kam Complete Order screen.
 * It is used to get the changes in dropdown selection.
 */
public final class SpinnerSelectionListener implements AdapterView.OnItemSelectedListener {

    public final KamCompleteOrder screen;
    public final FormField item;

    public SpinnerSelectionListener(final KamCompleteOrder screen, final FormField item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The spinner position indexes the field's options list, so the spinner must list the
        // options in that same order.
        String selectedString = item.options.get(position);
        if (item.hasChildParam.equals("1")) {
            for (FormField formField : screen.formFields) {
                for (String triggerKey : item.dependantShortcodes) {
                    if (formField.key.contains(triggerKey)) {
                        String formKey = triggerKey + "_" + selectedString;
                        if (formKey.equalsIgnoreCase(formField.key)) {
                            if (screen.dropdownFields.containsKey(formField.key)) {
                                if (screen.titleViews.containsKey(formField.key)) {
                                    screen.titleViews.get(formField.key).setVisibility(View.VISIBLE);
                                }
                                screen.dropdownFields.get(formField.key).setVisibility(View.VISIBLE);
                                formField.visible = true;
                                formField.value = "1";
                            }
                        } else {
                            if (screen.dropdownFields.containsKey(formField.key)) {
                                if (screen.titleViews.containsKey(formField.key)) {
                                    screen.titleViews.get(formField.key).setVisibility(View.GONE);
                                }
                                screen.dropdownFields.get(formField.key).setVisibility(View.GONE);
                                formField.visible = false;
                                formField.value = "0";
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Clearing the selection leaves the dependent fields as they were.
     */
    @Override
    public void onNothingSelected(AdapterView<?> arg0) {
    }
}
