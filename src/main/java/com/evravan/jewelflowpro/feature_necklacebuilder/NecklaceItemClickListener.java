/*
 * Forwards a tap on a grid cell's image or button to the adapter's ItemSelectCallback, with the
 * row position fixed when the listener was built during binding.
 */
package com.evravan.jewelflowpro.feature_necklacebuilder;

import android.view.View;

public final class NecklaceItemClickListener implements View.OnClickListener {

  public final    NecklaceBuilderMatrix.NecklaceAdapter   adapter;
  public final    int                                     position;

  public NecklaceItemClickListener(NecklaceBuilderMatrix.NecklaceAdapter adapter, int position) {
    this.adapter       = adapter;
    this.position      = position;
  }

  @Override
  public void onClick(View view) {
    adapter.itemListener.onItemSelected(position);
  }
}
