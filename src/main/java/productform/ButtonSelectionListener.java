package productform;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

import app.fragments.SelectionDialog;

/**
 * A button-mode Dropdown of the product form: the chosen button shows or hides the fields that
 * depend on it.
 */
public final class ButtonSelectionListener implements SelectionDialog.SelectionListener {
    public final AddUpdateProductActivity activity;
    public final FormField field;

    public ButtonSelectionListener(AddUpdateProductActivity activity, FormField field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onSelected(int index, String value) {
        FormVisibility.applyParentChoice(activity, field, value);
    }
}
