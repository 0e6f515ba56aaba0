/*
 * Handles a click that adds the field's text to the activity's customItems list when the text is
 * not blank. It then tells the adapter that one row was added at the end and clears the field.
 */
package app.dropdown.listeners;

import android.text.TextUtils;
import android.view.View;

import com.evravan.jewelflowpro.feature_kam.category.CategoryAdapter;
import com.evravan.jewelflowpro.feature_kam.generalorder.AddDropdownItemGeneralActivity;
import com.evravan.jewelflowpro.utils.jfview.widget.materialedittext.MaterialEditText;

public final class AddItemClickListener implements View.OnClickListener {
  public final AddDropdownItemGeneralActivity activity;
  public final MaterialEditText inputField;
  public final CategoryAdapter adapter;

  public AddItemClickListener(AddDropdownItemGeneralActivity activity,
      MaterialEditText inputField, CategoryAdapter adapter) {
    this.activity = activity;
    this.inputField = inputField;
    this.adapter = adapter;
  }

  @Override
  public final void onClick(View v) {
    MaterialEditText et = inputField;
    // Blank or whitespace-only input is ignored. The stored text is the untrimmed original, so "
    // ab " is added with its spaces.
    if (!TextUtils.isEmpty(et.getText().toString().trim())) {
      AddDropdownItemGeneralActivity a = activity;
      a.customItems.add(et.getText().toString());
      // The new item is always last, so its index is size()-1. For example, with 3 items before
      // the add, position 3 is notified.
      adapter.notifyItemInserted(a.customItems.size() - 1);
      et.setText("");
    }
  }
}
