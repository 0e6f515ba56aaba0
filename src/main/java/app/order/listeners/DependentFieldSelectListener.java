/*
 * Shows or hides dependent dropdowns when the user picks an option in a parent dropdown. A child
 * field becomes visible and required when its key equals one of the parent's dependant shortcodes
 * joined with '_' to the chosen option label. Other fields whose keys contain that shortcode are
 * hidden and made optional. Both the views and the FormField flags are changed, and the order
 * validation later reads those flags.
 */
package app.order.listeners;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

public final class DependentFieldSelectListener implements AdapterView.OnItemSelectedListener {

    public final  FinalizeOrderActivity activity;
    public final FormField formField;

    public DependentFieldSelectListener(FinalizeOrderActivity activity,
                                        FormField formField) {
        this.activity = activity;
        this.formField = formField;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // The selected position indexes formField.options, so the spinner's items must be in the
        // same order as that list.
        String label = formField.options.get(position);
        if (formField.hasChildParam.equals("1")) {
            for (FormField formField1 : activity.formFields) {
                for (String parentKey : formField.dependantShortcodes) {
                    // A key that only contains the shortcode is a candidate; the exact match
                    // below, which ignores case, picks the one to show. Example: shortcode 'metal'
                    // with label 'Gold' shows 'metal_Gold' and hides 'metal_Silver'.
                    if (formField1.key.contains(parentKey)) {
                        String concat = parentKey + "_" + label;
                        if (concat.equalsIgnoreCase(formField1.key)) {
                            // Only fields that have a dropdown view are toggled; the label view is
                            // changed only when one is registered under the same key.
                            if (this.activity.dropdowns.containsKey(formField1.key)) {
                                if (this.activity.labelViews.containsKey(formField1.key)) {
                                    this.activity.labelViews.get(formField1.key).setVisibility(View.VISIBLE);
                                }
                                this.activity.dropdowns.get(formField1.key).setVisibility(View.VISIBLE);
                                formField1.visible = true;
                                formField1.required = "1";
                            }
                        } else if (this.activity.dropdowns.containsKey(formField1.key)) {
                            if (this.activity.labelViews.containsKey(formField1.key)) {
                                this.activity.labelViews.get(formField1.key).setVisibility(View.GONE);
                            }
                            this.activity.dropdowns.get(formField1.key).setVisibility(View.GONE);
                            formField1.visible = false;
                            formField1.required = "0";
                        }

                    }
                }
            }
        }

    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {

    }
}
