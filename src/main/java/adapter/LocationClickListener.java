/*
 * Row click handler that reports the position captured at bind time to the adapter's
 * LocationListener.
 */
package adapter;

import android.view.View;

public final class LocationClickListener implements View.OnClickListener {

    public final LocationAdapter adapter;
    public final int position;

    public LocationClickListener(LocationAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // adapter.listener must be non-null, as it is dereferenced directly.
        adapter.listener.onLocationSelected(position);
    }
}
