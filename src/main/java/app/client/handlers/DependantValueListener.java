/*
 * Applies the same show/hide rule as DependantSpinnerListener, but it is driven by a
 * SelectionDialog choice and acts on the containers in AddClient's pickerFields instead of
 * dropdown spinners. The matching child field becomes visible and required, and the others caught
 * by the same shortcode are hidden and made optional.
 */
package app.client.handlers;

import android.view.View;

import app.util.StringConcat;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_client.AddClient;

import app.fragments.SelectionDialog;

public final class DependantValueListener implements SelectionDialog.SelectionListener {
    public final AddClient clientActivity;
    public final FormField dependant;

    public DependantValueListener(AddClient clientActivity, FormField dependant) {
        this.clientActivity = clientActivity;
        this.dependant = dependant;
    }

    @Override
    public final void onSelected(int position, String value) {
        // The chosen text arrives as value, so dependant.options is not consulted and position is
        // unused.
        if (dependant.hasChildParam.equals("1")) {
        	for (FormField subchild: clientActivity.formFields) {
        		for (String childQuery: dependant.dependantShortcodes) {
        			// A key is considered only if it contains the shortcode. Among those keys,
        			// only the exact shortcode_value key, with case ignored, is shown.
        			if (subchild.key.contains(childQuery)) {
        				String testShortCode = StringConcat.concat(childQuery, "_", value);
        				if (testShortCode.equalsIgnoreCase(subchild.key)) {
        					// Only keys present in pickerFields are changed; other form fields
        					// keep their visible and required values.
        					if (clientActivity.pickerFields.containsKey(subchild.key)) {
        						if (clientActivity.labelViews.containsKey(subchild.key)) {
                                    clientActivity.labelViews.get(subchild.key).setVisibility(View.VISIBLE);
                                }
                                clientActivity.pickerFields.get(subchild.key).container.setVisibility(View.VISIBLE);
        						subchild.visible = true;
        						subchild.required = "1";
        					}
        				} else {
        					// Hidden children get visible false and required "0", the reverse of
        					// the shown branch.
        					if (clientActivity.pickerFields.containsKey(subchild.key)) {
        						if (clientActivity.labelViews.containsKey(subchild.key)) {
                                    clientActivity.labelViews.get(subchild.key).setVisibility(View.GONE);
                                }
        						clientActivity.pickerFields.get(subchild.key).container.setVisibility(View.GONE);
        						subchild.visible = false;
        						subchild.required = "0";
        					}
        				}
        			}
        		}
        	}
        }
    }
}
