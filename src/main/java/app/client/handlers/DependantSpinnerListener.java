/*
 * Shows or hides child dropdowns in AddClient's dynamic form when a parent dropdown changes. This
 * only applies to a parent whose hasChildParam is "1". Each form field whose key contains one of
 * the parent's dependant shortcodes is compared with shortcode + "_" + the chosen option. The
 * matching field's spinner and label become visible and required, and the other fields caught by
 * that shortcode are hidden and made optional.
 */
package app.client.handlers;

import android.view.View;
import android.widget.AdapterView;

import app.util.StringConcat;
import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_client.AddClient;

public final class DependantSpinnerListener implements AdapterView.OnItemSelectedListener {
    public final AddClient clientActivity;
    public final FormField dependant;

    public DependantSpinnerListener(AddClient clientActivity, FormField dependant) {
        this.clientActivity = clientActivity;
        this.dependant = dependant;
    }

    @Override
    public final void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dependant.options, so the spinner must list those options in the same
        // order.
        String value = dependant.options.get(position);
        if (dependant.hasChildParam.equals("1")) {
        	for (FormField subchild: clientActivity.formFields) {
        		for (String childQuery: dependant.dependantShortcodes) {
        			// contains is a substring test. For example, with shortcode "metal" and chosen
        			// "gold", "metal_gold" is shown, while "metal_silver" contains "metal" but
        			// differs, so it is hidden.
        			if (subchild.key.contains(childQuery)) {
        				String testShortCode = StringConcat.concat(childQuery, "_", value);
        				// The comparison ignores case, so "METAL_Gold" would still match.
        				if (testShortCode.equalsIgnoreCase(subchild.key)) {
        					// Only fields that have a dropdown spinner are toggled. A key without
        					// one keeps its visible and required values, and its label is changed
        					// only when labelViews has an entry for it.
        					if (clientActivity.dropdownSpinners.containsKey(subchild.key)) {
        						if (clientActivity.labelViews.containsKey(subchild.key)) {
                                    clientActivity.labelViews.get(subchild.key).setVisibility(View.VISIBLE);
                                }
        						clientActivity.dropdownSpinners.get(subchild.key).setVisibility(View.VISIBLE);
        						subchild.visible = true;
        						subchild.required = "1";
        					}
        				} else {
        					if (clientActivity.dropdownSpinners.containsKey(subchild.key)) {
        						if (clientActivity.labelViews.containsKey(subchild.key)) {
                                    clientActivity.labelViews.get(subchild.key).setVisibility(View.GONE);
                                }
        						clientActivity.dropdownSpinners.get(subchild.key).setVisibility(View.GONE);
        						subchild.visible = false;
        						subchild.required = "0";
        					}
        				}
        			}
        		}
        	}
        }
    }

    @Override
    public final void onNothingSelected(AdapterView<?> arg0) {}
}
