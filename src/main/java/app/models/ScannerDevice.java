package app.models;

/** A BLE scanner registered on the server (BleScanner/get_ble_scanner_list row, Gson): its name and BLE address. */
public class ScannerDevice {
    public String name;
    public String address;

    public ScannerDevice(String name, String address) {
        this.name = name;
        this.address = address;
    }

    public String getName() {
        return name;
    }

    /** The id the scanner was registered under (android_udid): its BLE address. */
    public String getUuid() {
        return address;
    }
}
