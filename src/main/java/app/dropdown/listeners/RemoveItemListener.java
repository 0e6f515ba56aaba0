/*
 * Removes the row at a given position from the activity's customItems and tells the adapter that
 * this single row is gone.
 */
package app.dropdown.listeners;

import com.evravan.jewelflowpro.feature_kam.category.CategoryAdapter;
import com.evravan.jewelflowpro.feature_kam.generalorder.AddDropdownItemGeneralActivity;

public final class RemoveItemListener implements CategoryAdapter.CategoryItemRemoveListener {
  public final AddDropdownItemGeneralActivity activity;
  public final CategoryAdapter adapter;

  public RemoveItemListener(AddDropdownItemGeneralActivity activity, CategoryAdapter adapter) {
    this.activity = activity;
    this.adapter = adapter;
  }

  @Override
  public final void onItemRemoved(int position) {
    AddDropdownItemGeneralActivity a = activity;
    // This is removal by index, not by value. An out-of-range position throws
    // IndexOutOfBoundsException before the adapter is notified.
    a.customItems.remove(position);
    // The list is changed before the adapter is notified, so the adapter sees the new size when it
    // rebinds.
    adapter.notifyItemRemoved(position);
  }
}
