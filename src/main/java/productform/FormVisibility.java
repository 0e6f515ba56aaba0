/*
 * Re-evaluates the direct children of one parent field when its chosen value changes. It stores
 * the choice on the parent, then for each field whose dependsOn equals the parent's key it shows
 * or hides every widget registered under that child's key, and updates the child's visible and
 * required flags. Only direct children are touched; fields that depend on a child are not
 * re-evaluated here.
 */
package productform;

import android.view.View;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.common.models.QuantityUnitField;
import com.evravan.jewelflowpro.common.models.RangeFieldPair;
import com.evravan.jewelflowpro.common.models.SpinnerPair;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import app.fragments.SelectionDialog;

/**
 * The product form's parent rule, applied when a parent choice changes: each field whose dependsOn
 * is the parent is shown (and made required) when the chosen value equals its parentValue,
 * ignoring case, and hidden (and made optional) otherwise, as buildForm does on first build.
 */
final class FormVisibility {
    /**
     * Static helpers only; no instances.
     */
    private FormVisibility() {
    }

    /**
     * value may be null, which hides every child of this parent.
     */
    static void applyParentChoice(AddUpdateProductActivity activity, FormField parent, String value) {
        // Stored before the loop so the parent keeps the choice even when it has no children.
        parent.selectedValue = value;
        for (FormField child : activity.mFormFields) {
            // The key match is case-sensitive, unlike the value match below.
            if (child.dependsOn == null || !child.dependsOn.equals(parent.key)) {
                continue;
            }
            // E.g. value "Yes" and parentValue "yes" show the child; a null value or null
            // parentValue hides it.
            boolean show = value != null && child.parentValue != null && value.equalsIgnoreCase(child.parentValue);
            int visibility = show ? View.VISIBLE : View.GONE;
            // Each map holds only the controls of one type, so most lookups return null and
            // setVisibility skips them.
            setVisibility(activity.etFlTextfieldTitle.get(child.key), visibility);
            setVisibility(activity.etFields.get(child.key), visibility);
            setVisibility(activity.etFlTextArea.get(child.key), visibility);
            setVisibility(activity.etFlDate.get(child.key), visibility);
            setVisibility(activity.etFlDropdown.get(child.key), visibility);
            setVisibility(activity.etFlLabel.get(child.key), visibility);
            // Compound controls are toggled through their parent view so the whole row hides, not
            // just its first input.
            QuantityUnitField quantity = activity.etFlQuantityField.get(child.key);
            if (quantity != null && quantity.textField.getParent() instanceof View) {
                ((View) quantity.textField.getParent()).setVisibility(visibility);
            }
            RangeFieldPair range = activity.etFlRangeTextfield.get(child.key);
            if (range != null && range.fromField != null && range.fromField.getParent() instanceof View) {
                ((View) range.fromField.getParent()).setVisibility(visibility);
            }
            SpinnerPair spinners = activity.etFlRangeDropdown.get(child.key);
            if (spinners != null && spinners.fromSpinner != null && spinners.fromSpinner.getParent() instanceof View) {
                ((View) spinners.fromSpinner.getParent()).setVisibility(visibility);
            }
            SelectionDialog selection = activity.etFlButtonwiseSelection.get(child.key);
            if (selection != null) {
                setVisibility(selection.container, visibility);
            }
            child.visible = show;
            // Overrides the server's required flag: a shown child always becomes required and a
            // hidden one optional, so hidden fields do not block Save.
            child.required = show ? "1" : "0";
        }
    }

    /**
     * Null-tolerant so callers need not know which control type a key has.
     */
    private static void setVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }
}
