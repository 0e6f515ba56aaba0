package com.evravan.jewelflowpro.orders;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanResult;
import android.widget.EditText;
import app.model.NavigationTab;
import backend.Reply;
import backend.Store;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import app.helpers.AppUtils;
import app.catalogue.AppState;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothGatt;
import org.robolectric.shadows.ShadowDialog;

/** My Account -> "device" -> the BLE scanner picker: a scanner found nearby is named (not blank), registered on the server and connected. */
public class BluetoothScannerTest extends OrdersTestBase {

    @Test
    public void aNewScannerFoundIsNamedAndRegisteredButNotUnderABlankName() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(ASHA, ASHA_PASS);
        MyAccountActivityNew account = open(clickTab(main, NavigationTab.MY_ACCOUNT));
        account.findViewById(R.id.acc_new_device).performClick();
        BluetoothScannerActivity picker = openNext();
        waitUntil("the registered scanners", () -> backend.called("BleScanner/get_ble_scanner_list") && picker.bleScanner != null);
        // the system reports a scanner nearby
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:55");
        shadowOf(found).setName("BarcodeScan 5");
        picker.bleScanner.scanCallback.onScanResult(1, new ScanResult(found, null, -50, 0));
        assertEquals(android.view.View.GONE, picker.binding.emptyText.getVisibility()); // the empty list's words go
        row(picker.binding.recyclerView, 0).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        assertEquals("BarcodeScan 5", ((EditText) naming.findViewById(R.id.input_field)).getText().toString()); // offered under its own name,
        org.junit.Assert.assertNotNull(withText(naming.getWindow().getDecorView(), "00:11:22:33:44:55")); // its address shown
        ((EditText) naming.findViewById(R.id.input_field)).setText("");
        naming.findViewById(R.id.positive_button).performClick();
        assertEquals("Device name cannot be blank", ((android.widget.TextView) naming.findViewById(R.id.error_text)).getText().toString());
        org.junit.Assert.assertTrue(naming.isShowing()); // the message shows in the dialog, still open to name the scanner
        waitUntil("the replies", this::repliesHandled);
        org.junit.Assert.assertFalse(backend.called("BleScanner/add_ble_scanner"));
        ((EditText) naming.findViewById(R.id.input_field)).setText("Counter 1");
        JsonObject elsewhere = backend.locked(() -> { JsonObject s = new JsonObject(); s.addProperty("android_udid", "00:11:22:33:44:55"); company().list("ble_scanners").add(s); return s; }); // registered from another device meanwhile
        naming.findViewById(R.id.positive_button).performClick();
        waitUntil("the refusal in the dialog", () -> "This scanner is already registered".contentEquals(((android.widget.TextView) naming.findViewById(R.id.error_text)).getText()));
        backend.locked(() -> company().list("ble_scanners").remove(elsewhere));
        naming.findViewById(R.id.positive_button).performClick();
        waitUntil("the scanner to be registered", () -> backend.locked(() -> company().list("ble_scanners").size()) == 1);
        waitUntil("the dialog to close", () -> !naming.isShowing());
        assertEquals("Counter 1\n00:11:22:33:44:55 (registered)\n", texts(row(picker.binding.recyclerView, 0))); // listed under its new name, as registered
        org.junit.Assert.assertEquals("00:11:22:33:44:55", AppUtils.primaryGatt.getDevice().getAddress()); // and connected
        assertEquals("Scanner added", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        JsonObject stored = backend.locked(() -> company().list("ble_scanners").get(0).getAsJsonObject());
        assertEquals("Counter 1", Store.str(stored, "device_name"));
        assertEquals("00:11:22:33:44:55", Store.str(stored, "android_udid"));
        assertEquals(ASHA_ID, Store.str(stored, "user_id"));
        ((ShadowBluetoothGatt) Shadow.extract(AppUtils.primaryGatt)).getGattCallback().onConnectionStateChange(AppUtils.primaryGatt, 133, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED); // the connect fails (status 133)
        waitUntil("the failure said", () -> "Counter 1 is disconnected".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        shadowOf(picker).clickMenuItem(R.id.refresh); // a new scan starts from an empty list
        assertEquals("0 " + android.view.View.VISIBLE, picker.deviceAdapter.getItemCount() + " " + picker.binding.emptyText.getVisibility());
    }

    /** A scanner already registered is marked so in the list; a tap connects it, the screen closes, and what it reads is broadcast. */
    @Test
    public void aRegisteredScannerConnectsAtATapAndItsReadingsAreBroadcast() {
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", true);
        backend.setCompanyPaid("DEMOCOMPANY", true);
        setting("offline_scan_endmark_string", "#"); // the end mark of a framed reading (framing itself off: the seed's offline_scan_endmark "No")
        backend.locked(() -> {
            JsonObject s = new JsonObject();
            s.addProperty("id", "9");
            s.addProperty("device_name", "Counter 2");
            s.addProperty("android_udid", "00:11:22:33:44:66");
            s.addProperty("user_id", ASHA_ID);
            company().list("ble_scanners").add(s);
            return null;
        });
        List<Intent> heard = new ArrayList<>();
        BroadcastReceiver receiver = new BroadcastReceiver() {
            @Override
            public void onReceive(Context context, Intent intent) {
                heard.add(intent);
            }
        };
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("BluetoothConnectionStatus"));
        LocalBroadcastManager.getInstance(app).registerReceiver(receiver, new IntentFilter("BluetoothReadData"));
        MainActivity main = startLoggedIn(ASHA, ASHA_PASS);
        MyAccountActivityNew account = open(clickTab(main, NavigationTab.MY_ACCOUNT));
        account.findViewById(R.id.acc_new_device).performClick();
        BluetoothScannerActivity picker = openNext();
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true); // Bluetooth was off: the picker asks the system to turn it on
        shadowOf(picker).receiveResult(shadowOf(picker).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_OK, null);
        waitUntil("the registered scanners", () -> picker.deviceArrayList.size() == 1 && picker.bleScanner != null);
        BluetoothDevice found = BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:66");
        shadowOf(found).setName("BarcodeScan 6");
        picker.bleScanner.scanCallback.onScanResult(1, new ScanResult(found, null, -50, 0));
        picker.bleScanner.scanCallback.onScanResult(1, new ScanResult(found, null, -48, 0)); // seen again
        assertEquals(1, picker.deviceAdapter.getItemCount()); // listed once
        org.junit.Assert.assertTrue(texts(row(picker.binding.recyclerView, 0)).contains("(registered)"));
        row(picker.binding.recyclerView, 0).performClick();
        BluetoothGatt gatt = AppUtils.primaryGatt;
        org.junit.Assert.assertNotNull(gatt);
        ShadowBluetoothGatt device = Shadow.extract(gatt);
        android.bluetooth.BluetoothGattService reader = new android.bluetooth.BluetoothGattService(UUID.randomUUID(), android.bluetooth.BluetoothGattService.SERVICE_TYPE_PRIMARY); // the scanner's own service
        BluetoothGattCharacteristic readings = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        readings.addDescriptor(new android.bluetooth.BluetoothGattDescriptor(UUID.randomUUID(), 0));
        reader.addCharacteristic(readings);
        device.addDiscoverableService(reader);
        device.notifyConnection("00:11:22:33:44:66");
        waitUntil("the connected broadcast", () -> !heard.isEmpty() && heard.get(0).getBooleanExtra("isConnected", false));
        org.junit.Assert.assertArrayEquals(android.bluetooth.BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, device.getLatestWrittenBytes()); // its readings asked for
        assertEquals("BarcodeScan 6", heard.get(0).getStringExtra("device"));
        waitUntil("the picker to close and say so", () -> picker.isFinishing() && "Counter 2 is connected".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        account.findViewById(R.id.acc_new_device).performClick(); // connected: the account's device row offers to disconnect it
        assertEquals("Are you sure you want to disconnect the device?", ((android.widget.TextView) org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.dialog_message)).getText().toString());
        BluetoothGattCharacteristic value = new BluetoothGattCharacteristic(UUID.randomUUID(), BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        value.setValue("SK-501".getBytes(StandardCharsets.UTF_8));
        device.getGattCallback().onCharacteristicChanged(gatt, value);
        waitUntil("the reading broadcast", () -> heard.size() == 2 && "BluetoothReadData".equals(heard.get(1).getAction()));
        assertEquals("SK-501", heard.get(1).getStringExtra("readValue"));
        AppState.getInstance().settingsMap.put("offline_scan_endmark", "Yes"); // framed: the chunks up to the end mark are one reading
        value.setValue("RG-".getBytes(StandardCharsets.UTF_8));
        device.getGattCallback().onCharacteristicChanged(gatt, value);
        value.setValue("101#".getBytes(StandardCharsets.UTF_8));
        device.getGattCallback().onCharacteristicChanged(gatt, value);
        waitUntil("the framed reading broadcast", () -> heard.size() == 3);
        assertEquals("RG-101", heard.get(2).getStringExtra("readValue"));
        device.getGattCallback().onConnectionStateChange(gatt, 8, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED); // the scanner out of range (status 8: the link timed out)
        waitUntil("the scanner gone and said so", () -> heard.size() == 4 && !heard.get(3).getBooleanExtra("isConnected", true) && "Counter 2 is disconnected".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertTrue(shadowOf(BluetoothAdapter.getDefaultAdapter().getBluetoothLeScanner()).getScanCallbacks().contains(picker.bleScanner.scanCallback)); // a lost link starts a scan for it
        picker.bleScanner.scanCallback.onScanResult(1, new ScanResult(found, null, -60, 0)); // back in range
        org.junit.Assert.assertTrue(device.isClosed() && AppUtils.primaryGatt != gatt); // the lost link closed, a new one asked for
        BluetoothGatt again = AppUtils.primaryGatt;
        device.getGattCallback().onConnectionStateChange(again, 8, android.bluetooth.BluetoothProfile.STATE_DISCONNECTED); // lost again within the minute
        picker.bleScanner.scanCallback.onScanResult(1, new ScanResult(found, null, -60, 0));
        org.junit.Assert.assertSame(again, AppUtils.primaryGatt); // no second reconnect before a minute has passed
        waitUntil("the replies", this::repliesHandled);
        org.junit.Assert.assertFalse(backend.called("BleScanner/add_ble_scanner"));
        ShadowBluetoothGatt back = Shadow.extract(again);
        back.notifyConnection("00:11:22:33:44:66"); // the scanner connected again
        shadowOf(app).clearNextStartedActivities();
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick(); // "Yes" on the disconnect prompt still open
        assertEquals(BluetoothScannerActivity.class.getName(), nextStarted().getComponent().getClassName()); // the picker, to pick again
        org.junit.Assert.assertTrue(!back.isConnected() && AppUtils.primaryGatt == null && app.getSharedPreferences("jewelflow", 0).getBoolean("ble_disconnect", false)); // no reconnect after a chosen disconnect
        LocalBroadcastManager.getInstance(app).unregisterReceiver(receiver);
    }

    /** Without the Nearby devices permission the picker asks for it (a refusal closes it); asked again after a refusal, it offers the app's settings, and on return with the permission it scans; with Bluetooth off, a refusal to turn it on closes it. */
    @Test
    public void theNearbyDevicesPermissionIsAskedOrLeftToTheAppsSettings() {
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", true);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity main = startLoggedIn(ASHA, ASHA_PASS);
        MyAccountActivityNew account = open(clickTab(main, NavigationTab.MY_ACCOUNT));
        account.findViewById(R.id.acc_new_device).performClick();
        BluetoothScannerActivity picker = openNext();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(picker).getLastRequestedPermission();
        assertEquals("[android.permission.BLUETOOTH_SCAN, android.permission.BLUETOOTH_CONNECT] 101", java.util.Arrays.toString(asked.requestedPermissions) + " " + asked.requestCode);
        picker.onRequestPermissionsResult(101, asked.requestedPermissions, new int[]{-1, -1}); // refused
        org.junit.Assert.assertTrue(picker.isFinishing());
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.BLUETOOTH_SCAN, true);
        account.findViewById(R.id.acc_new_device).performClick();
        BluetoothScannerActivity again = openNext();
        shadowOf(app).clearNextStartedActivities(); // the system's permission prompt of the first try
        android.app.AlertDialog why = (android.app.AlertDialog) ShadowDialog.getLatestDialog();
        why.getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // Open setting
        Intent settings = nextStarted();
        assertEquals("android.settings.APPLICATION_DETAILS_SETTINGS package:com.evravan.jewelflowpro", settings.getAction() + " " + settings.getDataString());
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_SCAN, Manifest.permission.BLUETOOTH_CONNECT); // granted there
        backend.on("BleScanner/get_ble_scanner_list", request -> Reply.status(500, "down")); // the registered scanners fail to load: it scans anyway
        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(again);
        waitUntil("the scan", () -> backend.called("BleScanner/get_ble_scanner_list") && again.bleScanner != null);
        waitUntil("the replies", this::repliesHandled);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(false); // Bluetooth off: the picker asks to turn it on, and a refusal closes it
        account.findViewById(R.id.acc_new_device).performClick();
        BluetoothScannerActivity off = openNext();
        shadowOf(off).receiveResult(shadowOf(off).getNextStartedActivityForResult().intent, android.app.Activity.RESULT_CANCELED, null);
        assertEquals("Bluetooth enabling canceled or failed true", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + off.isFinishing());
        shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", false); // a phone without Bluetooth: the picker says so and closes
        account.findViewById(R.id.acc_new_device).performClick();
        BluetoothScannerActivity none = openNext();
        assertEquals("Bluetooth is not supported on this device true", org.robolectric.shadows.ShadowToast.getTextOfLatestToast() + " " + none.isFinishing());
    }
}
