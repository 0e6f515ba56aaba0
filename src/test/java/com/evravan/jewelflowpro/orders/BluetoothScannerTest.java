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
import backend.Store;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_account.MyAccountActivityNew;
import com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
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
        row(picker.binding.recyclerView, 0).performClick();
        Dialog naming = ShadowDialog.getLatestDialog();
        ((EditText) naming.findViewById(R.id.input_field)).setText("");
        naming.findViewById(R.id.positive_button).performClick();
        assertEquals("Device name cannot be blank", ((android.widget.TextView) naming.findViewById(R.id.error_text)).getText().toString());
        org.junit.Assert.assertFalse(backend.called("BleScanner/add_ble_scanner"));
        ((EditText) naming.findViewById(R.id.input_field)).setText("Counter 1");
        naming.findViewById(R.id.positive_button).performClick();
        waitUntil("the scanner to be registered", () -> backend.locked(() -> company().list("ble_scanners").size()) == 1);
        JsonObject stored = backend.locked(() -> company().list("ble_scanners").get(0).getAsJsonObject());
        assertEquals("Counter 1", Store.str(stored, "device_name"));
        assertEquals("00:11:22:33:44:55", Store.str(stored, "android_udid"));
        assertEquals(ASHA_ID, Store.str(stored, "user_id"));
    }
}
