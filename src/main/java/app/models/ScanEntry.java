package app.models;

import android.bluetooth.BluetoothDevice;

/** A device seen by the BLE scan: name, address, and whether it is a registered scanner (isKnown, with its registered name in serviceName). */
public class ScanEntry {
    public String name;
    public String address;
    public final BluetoothDevice device;
    public String serviceName;
    public boolean isKnown;

    public ScanEntry(String name, String address, BluetoothDevice device) {
        this.name = name;
        this.address = address;
        this.device = device;
    }

    /** The registered name of a known scanner, else the advertised name, else the address. */
    public String getDisplayName() {
        if (isKnown && serviceName != null && !serviceName.isEmpty()) return serviceName;
        return name != null && !name.isEmpty() ? name : address;
    }
}
