/*
 * Map-button click handler that reports the bound position through the same onLocationSelected
 * callback as a row tap.
 */
package adapter;

import android.view.View;

public final class MapClickListener implements View.OnClickListener {

    public final LocationAdapter adapter;
    public final int position;

    public MapClickListener(LocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // adapter.listener must be non-null, as it is dereferenced directly.
        adapter.listener.onLocationSelected(position);
    }
}
