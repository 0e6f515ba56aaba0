/*
 * Shows or hides form fields that depend on a dropdown choice. Only a field whose hasChildParam is
 * "1" acts: every activity form field whose key contains one of its dependant shortcodes is
 * compared with that shortcode joined to the chosen code by "_". The exact match is shown and made
 * required, and any other match is hidden and made optional.
 */
package app.order.listeners;

import android.view.View;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_order.FinalizeOrderActivity;

import app.fragments.SelectionDialog;

public final class DependentFieldVisibilityListener implements SelectionDialog.SelectionListener {
    private final FinalizeOrderActivity activity;
    private final FormField formField;

    public DependentFieldVisibilityListener(FinalizeOrderActivity activity, FormField formField) {
        this.activity = activity;
        this.formField = formField;
    }

    @Override
    public void onSelected(int index, String selectedCode) {
        if (formField.hasChildParam.equals("1")) {
            // Show/hide dependent fields
            for (FormField dependentField : activity.formFields) {
                // A key containing several shortcodes is handled once per shortcode, so the last
                // shortcode in the list decides its state.
                for (String dependantCode : formField.dependantShortcodes) {
                    // This is a substring test, so a key such as "size_2" matches the shortcode
                    // "size", as does any key that merely includes it.
                    boolean dependantCheck = dependentField.key.contains(dependantCode);
                    if (dependantCheck == true) {
                        // Example: shortcode "size" and selected code "2" give "size_2"; that
                        // field is shown while "size_1" is hidden.
                        final String _constructed_dependant_id = dependantCode + "_" + selectedCode;
                        if (_constructed_dependant_id.equalsIgnoreCase(dependentField.key)) {
                            // A multi-select's label is a separate view, so it is toggled along
                            // with the container; text inputs are toggled alone, and fields with
                            // neither view are left untouched.
                            if (activity.multiSelects.containsKey(dependentField.key)) {
                                if (activity.labelViews.containsKey(dependentField.key)) {
                                    activity.labelViews.get(dependentField.key).setVisibility(View.VISIBLE);
                                }
                                activity.multiSelects.get(dependentField.key).container.setVisibility(View.VISIBLE);
                                dependentField.visible = true;
                                // required is kept as the string "1" or "0" and is set together
                                // with visible, so the two always change in step here.
                                dependentField.required = "1";
                            } else if (activity.textFields.containsKey(dependentField.key)) {
                                activity.textFields.get(dependentField.key).setVisibility(View.VISIBLE);
                                dependentField.visible = true;
                                dependentField.required = "1";
                            }
                        } else {
                            if (activity.multiSelects.containsKey(dependentField.key)) {
                                if (activity.labelViews.containsKey(dependentField.key)) {
                                    activity.labelViews.get(dependentField.key).setVisibility(View.GONE);
                                }
                                activity.multiSelects.get(dependentField.key).container.setVisibility(View.GONE);
                                dependentField.visible = false;
                                dependentField.required = "0";
                            } else if (activity.textFields.containsKey(dependentField.key)) {
                                activity.textFields.get(dependentField.key).setVisibility(View.GONE);
                                dependentField.visible = false;
                                dependentField.required = "0";
                            }
                        }
                    }
                }
            }
        }
    }
}
