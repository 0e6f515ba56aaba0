/*
 * Reacts to a choice in a selection dialog by showing or hiding the dependent form fields of one
 * parent field on the order screen. Every screen field whose key contains a dependent shortcode is
 * shown only if its key equals that shortcode, "_" and the chosen value, compared without case; it
 * is hidden otherwise. The field's visibility and required flags follow. The handler reads the
 * screen's shared field list and view maps when a selection arrives, so they must be filled by
 * then.
 */
package app.kam.listeners;

import android.view.View;

import app.fragments.SelectionDialog;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_kam.KamCompleteOrder;

public final class FilterToggleListener implements SelectionDialog.SelectionListener {
    public final KamCompleteOrder screen;
    public final FormField item;

    public FilterToggleListener(KamCompleteOrder screen, FormField item) {
        this.screen = screen;
        this.item = item;
    }

    @Override
    public void onSelected(int filterType, String value) {
        // Parents without child parameters have no dependants, so a selection changes nothing for
        // them.
        if (item.hasChildParam.equals("1")) {
            for (FormField formField : screen.formFields) {
                for (String triggerKey : item.dependantShortcodes) {
                    // The substring match picks the candidate children. For example, shortcode
                    // "metal" with value "gold" shows "metal_gold" and hides "metal_silver".
                    if (formField.key.contains(triggerKey)) {
                        String formKey = triggerKey + "_" + value;
                        if(formKey.equalsIgnoreCase(formField.key)){
                            // Button fields are checked before text fields. A key found in neither
                            // map is left untouched.
                            if (screen.buttonFields.containsKey(formField.key)) {
                                if (screen.titleViews.containsKey(formField.key)) {
                                    screen.titleViews.get(formField.key).setVisibility(View.VISIBLE);
                                }
                                screen.buttonFields.get(formField.key).container.setVisibility(View.VISIBLE);
                                formField.visible = true;
                                // required mirrors visibility: "1" when shown, "0" when hidden.
                                formField.required = "1";
                            } else if (screen.textFields.containsKey(formField.key)) {
                                screen.textFields.get(formField.key).setVisibility(View.VISIBLE);
                                formField.visible = true;
                                formField.required = "1";
                            }
                        }else {
                            if (screen.buttonFields.containsKey(formField.key)) {
                                if (screen.titleViews.containsKey(formField.key)) {
                                    screen.titleViews.get(formField.key).setVisibility(View.GONE);
                                }
                                screen.buttonFields.get(formField.key).container.setVisibility(View.GONE);
                                formField.visible = false;
                                formField.required = "0";
                            } else if (screen.textFields.containsKey(formField.key)) {
                                screen.textFields.get(formField.key).setVisibility(View.GONE);
                                formField.visible = false;
                                formField.required = "0";
                            }
                        }
                    }
                }
            }
        }
    }
}
