package app.listeners;

/** The screen BluetoothManager reports its scan and connection changes to (BluetoothScannerActivity). */
public interface DeviceSelectionListener {
}
