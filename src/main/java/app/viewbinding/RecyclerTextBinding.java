/*
 * Keeps a list view and its empty-state text. The root layout argument is not stored.
 */
package app.viewbinding;

import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public final class RecyclerTextBinding {
  public final RecyclerView recyclerView;

  public final TextView emptyText;

  public RecyclerTextBinding(LinearLayout rootLayout, RecyclerView recyclerView, TextView emptyText) {
    this.recyclerView = recyclerView;
    this.emptyText = emptyText;
  }
}
