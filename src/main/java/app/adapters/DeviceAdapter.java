/*
 * Lists the scanned BLE entries from the public items list and reports a tapped row's position and
 * entry to listener. Each holder binds its click once at creation and looks up the row at tap
 * time, so callers that replace or edit items must notify the adapter themselves.
 */
package app.adapters;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import app.models.ScanEntry;
import com.evravan.jewelflowpro.R;

import java.util.ArrayList;

/** The BLE devices found by the scan; a tap hands the device to the listener. */
public final class DeviceAdapter extends RecyclerView.Adapter<DeviceAdapter.DeviceHolder> {
    public ArrayList<ScanEntry> items = new ArrayList<>();
    public ItemSelectionListener listener;

    public interface ItemSelectionListener {
        void onDeviceSelected(int position, ScanEntry entry);
    }

    public DeviceAdapter() {
    }

    public final class DeviceHolder extends RecyclerView.ViewHolder {
        public final TextView name;
        public final TextView detail;

        public DeviceHolder(View view) {
            super(view);
            name = view.findViewById(R.id.ble_device_name);
            detail = view.findViewById(R.id.ble_device_detail);
            view.setOnClickListener(v -> {
                // The position is read at tap time. It is -1 (NO_POSITION) while the row is being
                // removed or a layout is pending, and the size check drops taps on rows no longer
                // in items.
                int position = getBindingAdapterPosition();
                if (listener != null && position >= 0 && position < items.size()) {
                    listener.onDeviceSelected(position, items.get(position));
                }
            });
        }
    }

    @Override
    public DeviceHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new DeviceHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.item_ble_device, parent, false));
    }

    @Override
    public void onBindViewHolder(DeviceHolder holder, int position) {
        ScanEntry entry = items.get(position);
        holder.name.setText(entry.getDisplayName());
        // Known entries show their address followed by " (registered)"; others show the address
        // alone.
        holder.detail.setText(entry.isKnown ? entry.address + " (registered)" : entry.address);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
