/*
 * Scans for BLE devices, connects to one over GATT, turns on notifications for its non-standard
 * services and relays the data that arrives as local broadcasts. Scan results feed a shared list
 * that the scanner screen shows, and a lost link starts a new scan that reconnects when a device
 * with the same name is seen again. onConnectionStateChange drives the flow: a connect starts
 * service discovery, discovery queues descriptor writes, and each finished write sends the next
 * one. Notification data either goes out as it is or is buffered and split on a configured end
 * mark. The reconnecting flag and the static gatt fields in AppUtils tie the scan and gatt
 * callbacks together.
 */
package app.bluetooth;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import app.catalogue.AppState;
import app.dialogs2.LoaderDialog;
import app.helpers.AppUtils;
import app.listeners.DeviceSelectionListener;
import app.models.ScannerDevice;
import app.models.ScanEntry;
import app.prefs.SessionPrefs;

import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity;
import com.evravan.jewelflowpro.feature_bluetooth.ConnectionStatusRunnable;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Wraps BLE scanning and the GATT link. AppUtils.primaryGatt holds the active connection, and
 * AppUtils.secondaryGatt holds a lost link whose device a scan is looking for. Events go out as
 * the local broadcasts "BluetoothConnectionStatus" and "BluetoothReadData".
 */
public final class BluetoothManager {
    public final Context context;
    public final BluetoothAdapter bluetoothAdapter;
    public final BluetoothLeScanner leScanner;
    public final LocalBroadcastManager localBroadcastManager;
    public DeviceSelectionListener scanView;
    public final String logTag = "BluetoothManager";
    /**
     * Keeps partial notification text across calls to onCharacteristicChanged until an end mark
     * completes a record, and is only used when the end-mark setting is "Yes".
     */
    public final StringBuilder readBuffer = new StringBuilder();
    /**
     * Read once in the constructor, so a later change to this setting has no effect on an existing
     * instance.
     */
    public final String offlineEndMark;
    /**
     * Keys are lowercase UUID strings of standard services, and onServicesDiscovered skips any
     * service found here. The names themselves are not read in this class.
     */
    public final HashMap serviceNames = new HashMap();
    /**
     * Filled by the scan callback and never cleared here, so devices from earlier scans stay
     * listed. The scanner screen's adapter holds this same list object.
     */
    public final ArrayList<ScanEntry> scanResults = new ArrayList<>();
    /**
     * FIFO of descriptors waiting to be written, drained one write at a time by
     * writeNextDescriptor.
     */
    private final ArrayList<BluetoothGattDescriptor> pendingDescriptors = new ArrayList<>();
    /**
     * Set when a link drops unexpectedly. It is cleared once that device is seen again, on a
     * connect, or on a connect error, and the scan callback only reconnects while it is true.
     */
    public boolean reconnecting = false;
    /**
     * Starts at 0, so the first reconnect always passes the one-minute check.
     */
    public long lastReconnectTime = 0;

    public BluetoothManager(Context context) {
        this.context = context;
        this.bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // getBluetoothLeScanner returns null while Bluetooth is off, which is why stopScan and the
        // reconnect path check for null.
        this.leScanner = bluetoothAdapter.getBluetoothLeScanner();
        this.localBroadcastManager = LocalBroadcastManager.getInstance(context);
        this.offlineEndMark = AppState.getInstance().settingsMap.get("offline_scan_endmark_string");
        serviceNames.put("00001800-0000-1000-8000-00805f9b34fb", "Generic Access Service");
        serviceNames.put("00001801-0000-1000-8000-00805f9b34fb", "Generic Attribute Service");
        serviceNames.put("0000180f-0000-1000-8000-00805f9b34fb", "Battery Service");
        serviceNames.put("0000180d-0000-1000-8000-00805f9b34fb", "Heart Rate Service");
        serviceNames.put("0000180a-0000-1000-8000-00805f9b34fb", "Device Information Service");
        serviceNames.put("00001809-0000-1000-8000-00805f9b34fb", " Health Thermometer Service");
        serviceNames.put("0000181a-0000-1000-8000-00805f9b34fb", "Environmental Sensing Service");
        serviceNames.put("00001816-0000-1000-8000-00805f9b34fb", " Cycling Speed and Cadence Service");
        serviceNames.put("00001812-0000-1000-8000-00805f9b34fb", "Human Interface Device Service");
    }

    @SuppressLint("MissingPermission")
    public final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice device = result.getDevice();
            String deviceName = device.getName();
            // Empty when there is no lost link, so the name comparison below just fails instead of
            // touching a null name.
            String previousDeviceName = AppUtils.secondaryGatt != null && AppUtils.secondaryGatt.getDevice() != null && AppUtils.secondaryGatt.getDevice().getName()  != null
                    ? AppUtils.secondaryGatt.getDevice().getName() : "";
            String address = device.getAddress();
            if (deviceName != null && address != null) {
                Log.d(logTag, "Name : "+deviceName +" previousDeviceName: "+previousDeviceName +" Address : " + address);

                // The device lost earlier showed up again: reconnect, at most once a minute
                if (AppUtils.secondaryGatt != null && previousDeviceName.equalsIgnoreCase(deviceName) && reconnecting) {
                    // The reconnect state is cleared and scanning stops even when the time check
                    // refuses, so a refused attempt ends the search. For example, if the last
                    // reconnect was 30000 ms ago, 30000 is not over 60000 and nothing connects.
                    reconnecting = false;
                    AppUtils.secondaryGatt = null;
                    stopScan();
                    long now = System.currentTimeMillis();
                    if (now - lastReconnectTime > 60000) {
                        Log.d(logTag, "tryReconnect");
                        lastReconnectTime = now;
                        connectDevice(device);
                    }
                }

                // Duplicates are judged by exact, case-sensitive name and address, while
                // findScanResult matches by address alone, ignoring case.
                boolean found = false;

                for (ScanEntry scanEntry : scanResults) {
                    if (scanEntry.name.equals(deviceName) && scanEntry.address.equals(address)) {
                        found = true;
                        break;
                    }
                }

                if (!found) {
                    // Additions take the list's lock, the same lock findScanResult holds while it
                    // searches.
                    synchronized (scanResults) {
                        scanResults.add(new ScanEntry(deviceName, address, device));
                    }

                    DeviceSelectionListener scanView = BluetoothManager.this.scanView;
                    if (scanView != null) {
                        ArrayList<ScanEntry> devices = scanResults;
                        // scanView must be a BluetoothScannerActivity or this cast throws.
                        BluetoothScannerActivity scannerActivity = (BluetoothScannerActivity)  scanView;

                        // Every entry is re-checked on each new device. It is marked known, and
                        // takes the saved name, when its address equals a saved device's getUuid
                        // value ignoring case. Entries are never unmarked.
                        for (ScanEntry scanEntry : devices) {

                            for (ScannerDevice knownService : scannerActivity.deviceArrayList) {
                                if (scanEntry.address.equalsIgnoreCase(knownService.getUuid())) {
                                    scanEntry.serviceName = knownService.getName();
                                    scanEntry.isKnown = true;
                                }
                            }
                        }
                            scannerActivity.binding.emptyText.setVisibility(View.GONE);
                            // The adapter gets the live list itself, so it sees later additions
                            // once it is notified.
                            scannerActivity.deviceAdapter.items = devices;
                            scannerActivity.deviceAdapter.notifyDataSetChanged();


                    }
                }
            }
        }
    };

    @SuppressLint("MissingPermission")
    public final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt gatt, int status, int newState) {

            Log.d(BluetoothManager.this.logTag, "onConnectionStateChange status: " + status + " newState: " + newState);
            String TAG;
            String message;
            // Status 133 is checked before newState, so this branch wins whatever state is
            // reported. It records a disconnect through SessionPrefs, drops any pending reconnect
            // and reports failure to listeners and to the scanner screen.
            if (status == 133) {
                 TAG = logTag;
                 message = "onBluetoothConnectError:  device name:" + gatt.getDevice().getName() + " address: " + gatt.getDevice().getAddress();
                Log.d(TAG, message);

                BluetoothManager.this.reconnecting = false;
                SessionPrefs.setBleDisconnect(BluetoothManager.this.context, true);
                AppState.getInstance().isDeleted = false;
                AppUtils.secondaryGatt = null;
                BluetoothManager.this.sendConnectionBroadcast(gatt.getDevice().getName(), false);

                // Falls back to a new entry built from the device when the device was never
                // scanned, so getDisplayName below always has an entry.
                ScanEntry scanEntry = findScanResult(gatt.getDevice());

                DeviceSelectionListener scanView = BluetoothManager.this.scanView;
                if (scanView != null) {
                    BluetoothScannerActivity scannerActivity = (BluetoothScannerActivity)scanView;
                    LoaderDialog.getInstance().dismiss(scannerActivity);

                    // Posted to the main looper, the thread that owns the activity's views.
                    new Handler(Looper.getMainLooper()).post(new ConnectionStatusRunnable(scannerActivity, false, scanEntry.getDisplayName()));


                }

            } else  if (newState == BluetoothProfile.STATE_CONNECTED) {
                TAG = logTag;
                message = "onBluetoothConnect:  device name:" + gatt.getDevice().getName() + " address: " + gatt.getDevice().getAddress();
                Log.d(TAG, message);

                BluetoothManager.this.reconnecting = false;

                SessionPrefs.setBleDisconnect(BluetoothManager.this.context, false);
                // A successful connect ends any reconnect scan.
                stopScan();
                AppState.getInstance().isDeleted = true;
                // Discovery runs on AppUtils.primaryGatt rather than on the gatt argument.
                // connectDevice stores the connection it opened there.
                AppUtils.primaryGatt.discoverServices();
                BluetoothManager.this.sendConnectionBroadcast(gatt.getDevice().getName(), true);

                ScanEntry scanEntry = findScanResult(gatt.getDevice());

                DeviceSelectionListener scanView = BluetoothManager.this.scanView;
                if (scanView != null) {
                    BluetoothScannerActivity scannerActivity = (BluetoothScannerActivity)scanView;
                    String message2 =scanEntry.getDisplayName();
                    new Handler(Looper.getMainLooper()).post(new ConnectionStatusRunnable(scannerActivity, true, message2));
                    scannerActivity.bleScanner.stopScan();
                    LoaderDialog.getInstance().dismiss(scannerActivity);
                    // The scanner screen closes after a connect, once its own scan has been
                    // stopped.
                    scannerActivity.finish();
               }
            } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
                TAG = logTag;
                 message = "onBluetoothDisconnect:  device name:" + gatt.getDevice().getName() + " address: " + gatt.getDevice().getAddress();
                Log.d(TAG, message);
                AppState.getInstance().isDeleted = false;

                // Unexpected loss without a user disconnect: scan again to reconnect
                if (status != BluetoothGatt.GATT_SUCCESS && !BluetoothManager.this.context.getSharedPreferences("jewelflow", 0).getBoolean("ble_disconnect", false)) {
                    // The gatt is kept so the scan callback can compare device names. With a clean
                    // status, or when the "ble_disconnect" flag in the "jewelflow" preferences is
                    // true, any pending lost link is dropped instead.
                    AppUtils.secondaryGatt = gatt;
                    reconnecting = true;
                    if (leScanner != null && bluetoothAdapter.isEnabled()) {
                        // With no scanner or with Bluetooth off, reconnecting stays true but no
                        // scan starts here.
                        leScanner.startScan(scanCallback);
                    }
                } else {
                    AppUtils.secondaryGatt = null;
                }

                BluetoothManager.this.sendConnectionBroadcast(gatt.getDevice().getName(), false);

                    ScanEntry scanEntry = findScanResult(gatt.getDevice());

                DeviceSelectionListener scanView = BluetoothManager.this.scanView;
                if (scanView != null) {
                    BluetoothScannerActivity scannerActivity = (BluetoothScannerActivity)scanView;
                    String message2 =scanEntry.getDisplayName();
                    new Handler(Looper.getMainLooper()).post(new ConnectionStatusRunnable(scannerActivity, false, message2));
                    LoaderDialog.getInstance().dismiss(scannerActivity);


                }
            }

        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt gatt, BluetoothGattCharacteristic characteristic) {
            super.onCharacteristicChanged(gatt, characteristic);

            byte[] data = characteristic.getValue();
            String readValue = new String(data, StandardCharsets.UTF_8);


            // The setting is read on every notification, while the end mark itself was fixed at
            // construction.
            if (AppState.getInstance().settingsMap.get("offline_scan_endmark").equalsIgnoreCase("Yes")) {

                // Collect chunks until the buffer ends with the configured end mark
                readBuffer.append(readValue);

                String value = offlineEndMark;

                boolean isEqual = true;

                // Tail check: the end mark is compared backwards against the end of the buffer.
                // With mark "#" and buffer "A#B", 'B' differs from '#', so nothing is sent yet.
                // The next chunk "#" makes "A#B#" and both records go out. A buffer shorter than
                // the mark never matches.
                if (value.length() <= readBuffer.length()) {
                    int i = value.length() - 1;
                    for (int j = readBuffer.length() - 1; i >= 0; j--) {
                        if (readBuffer.charAt(j) != value.charAt(i)) {
                            isEqual = false;
                            break;
                        }
                        i--;
                    }
                } else {
                    isEqual = false;
                }
                while (isEqual) {

                    // Takes each occurrence in turn. For buffer "A#B#", "A" and then "B" are
                    // broadcast, and the buffer is left empty.
                    int position = readBuffer.indexOf(offlineEndMark);

                    String value2 = readBuffer
                            .substring(0, position);

                    readBuffer.delete(0, (offlineEndMark.length() + position));
                    Log.d(logTag, "readValue: " + value2);

                    Log.d(logTag, "sendReadDataBroadCast");

                    Intent intent = new Intent("BluetoothReadData");

                    intent.putExtra("readValue", value2);

                    localBroadcastManager.sendBroadcast(intent);
                    // Later passes search anywhere in the buffer. The loop stops once no whole
                    // mark remains, and any text left stays buffered for the next notification.
                    isEqual = offlineEndMark.length() > 0 && readBuffer.indexOf(offlineEndMark) >= 0;
                }

            } else {


                // Without an end mark, each notification is one record and is broadcast as soon as
                // it arrives.
                Log.d(logTag, "readValue: " + readValue);

                 Log.d(logTag, "sendReadDataBroadCast");
                Intent intent = new Intent("BluetoothReadData");

                intent.putExtra("readValue", readValue);

                localBroadcastManager.sendBroadcast(intent);

            }

        }

        @Override
        public void onServicesDiscovered(BluetoothGatt gatt, int status) {
            if (status == BluetoothGatt.GATT_SUCCESS) {
                // Clearing first drops writes left over from an earlier discovery on this
                // instance.
                pendingDescriptors.clear();

                // Enable notifications on every characteristic of the non-standard services
                for (int serviceCount = 0; serviceCount < AppUtils.primaryGatt.getServices().size(); serviceCount++) {
                    BluetoothGattService service = AppUtils.primaryGatt.getServices().get(serviceCount);

                    // UUID.toString gives lowercase hex, which matches the map keys.
                    if (serviceNames.get(service.getUuid().toString()) == null) {
                        List<BluetoothGattCharacteristic> gattCharacteristics = service.getCharacteristics();
                        for (BluetoothGattCharacteristic gattCharacteristic : gattCharacteristics) {
                            // This only enables delivery on the phone's side. The descriptor
                            // writes queued below ask the remote device to send notifications.
                            AppUtils.primaryGatt.setCharacteristicNotification(gattCharacteristic, true);
                            List<BluetoothGattDescriptor> descriptors = gattCharacteristic.getDescriptors();
                            for (int descCount = 0; descCount < descriptors.size(); descCount++) {
                                BluetoothGattDescriptor descriptor = descriptors.get(descCount);
                                // Every descriptor of the characteristic gets the enable value,
                                // not just one.
                                descriptor.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
                                pendingDescriptors.add(descriptor);
                            }
                        }
                    }
                }
                // Starts the write chain, which onDescriptorWrite then continues.
                writeNextDescriptor();
            }
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt gatt, BluetoothGattDescriptor descriptor, int status) {
            // Runs after each write whatever its status, so a failed write does not stall the
            // queue.
            writeNextDescriptor();
        }
    };

    @SuppressLint("MissingPermission")
    private void writeNextDescriptor() {
        while (!pendingDescriptors.isEmpty()) {
            // writeDescriptor returns false when the write cannot start. That descriptor is
            // dropped and the next one is tried, and a true return leaves one write in flight
            // until its callback.
            if (AppUtils.primaryGatt.writeDescriptor(pendingDescriptors.remove(0))) {
                return;
            }
        }
    }

    @SuppressLint("MissingPermission")
    public final void connectDevice(BluetoothDevice device) {
        stopScan();
        // Only one connection is kept: the previous one is disconnected and closed before the new
        // one opens.
        if (AppUtils.primaryGatt != null) {
            AppUtils.primaryGatt.disconnect();
            AppUtils.primaryGatt.close();
            AppUtils.primaryGatt = null;
        }
        // autoConnect true lets Android keep trying to reach the device in the background instead
        // of failing after one direct attempt.
        BluetoothGatt gattConnection = device.connectGatt(context, true, this.gattCallback);
        AppUtils.primaryGatt = gattConnection;
    }

    @SuppressLint("MissingPermission")
    public final ScanEntry findScanResult(BluetoothDevice device) {

        synchronized (scanResults) {
        for (ScanEntry scanEntry : scanResults) {


            if (scanEntry.address.equalsIgnoreCase(device.getAddress())) {

                return scanEntry;


            }
        }
        }

        // The fallback entry is not added to scanResults, so each lookup for an unscanned device
        // builds a new one.
        return new ScanEntry(device.getName(),device.getAddress(),device);
    }

    public final void sendConnectionBroadcast(String deviceName, boolean isConnected) {
        Log.d(logTag, "sendConnectionBroadcast");
        // Receivers read the name under "device", which can be null for an unnamed device, and the
        // state under "isConnected".
        Intent intent = new Intent("BluetoothConnectionStatus");

        intent.putExtra("device", deviceName);

        intent.putExtra("isConnected", isConnected);

        localBroadcastManager.sendBroadcast(intent);
    }

    @SuppressLint("MissingPermission")
    public final void stopScan() {
        // Does nothing when there is no scanner or Bluetooth is off.
        if (this.leScanner != null && bluetoothAdapter.isEnabled()) {
            this.leScanner.stopScan(this.scanCallback);
        }
    }
}
