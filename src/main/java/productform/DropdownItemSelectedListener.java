package productform;

import android.view.View;
import android.widget.AdapterView;

import com.evravan.jewelflowpro.common.models.FormField;
import com.evravan.jewelflowpro.feature_product.AddUpdateProductActivity;

/**
 * A spinner-mode Dropdown of the product form: the chosen item shows or hides the fields that
 * depend on it.
 */
public final class DropdownItemSelectedListener implements AdapterView.OnItemSelectedListener {
    public final AddUpdateProductActivity activity;
    public final FormField field;

    public DropdownItemSelectedListener(AddUpdateProductActivity activity, FormField field) {
        this.activity = activity;
        this.field = field;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        Object item = parent.getItemAtPosition(position);
        FormVisibility.applyParentChoice(activity, field, item == null ? null : item.toString());
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
    }
}
