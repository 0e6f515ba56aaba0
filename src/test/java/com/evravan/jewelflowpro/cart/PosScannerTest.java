package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;

import app.helpers.AppUtils;
import app.model.NavigationTab;
import com.evravan.jewelflowpro.R;
import com.evravan.jewelflowpro.feature_pos_scanner.PosScannerActivity;
import com.google.gson.JsonObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** The POS scanner opened from the cart's scan button: a typed code with auto-add goes into the cart. */
public class PosScannerTest extends CartTestBase {

    /** The cart's scan button, with the POS scanner on and codes looked up by item code. */
    private void tapScanButton() {
        setting("show_qr_scanner_in_cart", "Yes");
        setting("show_pos_scanner_in_cart", "show");
        setting("offline_scan_table_columnname", "search_item_code");
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart", () -> backend.called("Cart/FetchCartListGrouped"));
        screen().findViewWithTag("qr_code_btn").performClick();
    }

    private PosScannerActivity openScanner() {
        tapScanButton();
        PosScannerActivity pos = openNext();
        shown = pos;
        return pos;
    }

    private void scan(PosScannerActivity pos, String code) {
        pos.binding.etScanCode.setText(code);
        pressKeyboardAction(pos.binding.etScanCode);
    }

    @Test
    public void typedCodeWithAutoAddGoesIntoTheCart() {
        setting("show_design_inventory_tab_scanview_pos", "Both");
        setting("default_design_inventory_tab_scanview_pos", "Designs");
        PosScannerActivity pos = openScanner();
        pos.binding.inventorySegment.performClick(); // the Inventory segment over the Designs default, kept for the next visit
        assertEquals("inventory_master", app.getSharedPreferences("jewelflow", 0).getString("intDesScanProd", ""));
        waitUntil("the scanner's own replies", this::repliesHandled); // its opening totals must not land after the scan's
        org.junit.Assert.assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/CartTotal") && c[1].contains("session_id=0"))); // no session picked: its totals are asked for session "0"
        pos.binding.switchAutoAdd.setChecked(true);
        pos.binding.switchCameraInput.setChecked(false); // typing only: the camera view goes, and the choice is kept for the next visit
        org.junit.Assert.assertTrue(!pos.binding.qrScannerView.isShown() && !app.getSharedPreferences("jewelflow", 0).getBoolean("cameraInput", true));
        scan(pos, "RG-101");
        assertEquals("", pos.binding.etScanCode.getText().toString()); // emptied for the next code
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertEquals("501", ((JsonObject) rows("cart").get(0)).get("product_id").getAsString());
        assertEquals("inventory_master", ((JsonObject) rows("cart").get(0)).get("which_master").getAsString()); // order_from: the picked segment's master
        org.junit.Assert.assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Cart/AddToCartScan") && c[1].contains("mode=only_main_product") && c[1].contains("type_of_user=normal_user"))); // the scanned product alone, for a normal user
        waitUntil("the cart totals", () -> totalsShowItems(pos, "1"));
        org.junit.Assert.assertTrue(texts(pos.binding.rvTotals).toString().endsWith("Net Wt, 4.50]")); // the last total too
        assertEquals("1 product added to cart", ShadowToast.getTextOfLatestToast()); // the reply's words
    }

    private boolean totalsShowItems(PosScannerActivity pos, String items) {
        row(pos.binding.rvTotals, 0); // laid out now: a loaded machine may not have drawn a frame since the reply
        java.util.List<String> totals = texts(pos.binding.rvTotals);
        return totals.contains("Items") && items.equals(totals.get(totals.indexOf("Items") + 1));
    }

    /** A product added from the scanner's product pane counts in the scanner's totals: the page reports the add to the scanner. */
    @Test
    public void anAddFromTheProductPaneShowsInTheScannersTotals() {
        setting("show_view_product_buttoon_app_scanview", "show");
        PosScannerActivity pos = openScanner();
        waitUntil("the scanner's own replies", this::repliesHandled);
        scan(pos, "RG-101"); // without auto-add the product opens in the pane
        waitUntil("the product", () -> repliesHandled() && shownById(screen(), R.id.product_add_to_cart) != null);
        org.junit.Assert.assertTrue(backend.calls().stream().anyMatch(c -> c[0].equals("Fullscreen") && c[1].contains("table=inventory_master"))); // looked up in the scan table's master
        pos.getBarcodeResultHandler().barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result("RG-102", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null)); // a camera read while the pane shows is dropped
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(pos).sendBroadcastSync(new android.content.Intent("BluetoothReadData").putExtra("readValue", "RG-102")); // and so is a Bluetooth read
        assertEquals("RG-101", pos.scannedBarcode);
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        pos.onBackPressed(); // back to the scanner from the pane
        assertEquals("Scan", ((android.widget.TextView) pos.findViewById(R.id.title)).getText().toString()); // under its own title again
        org.junit.Assert.assertTrue(pos.binding.btnViewProduct.isShown() && pos.binding.btnViewProduct.isEnabled()); // which can open the scanned product again
        waitUntil("the cart totals", () -> repliesHandled() && totalsShowItems(pos, "1"));
        int pages = calls("Fullscreen");
        androidx.fragment.app.Fragment page = pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail);
        pos.binding.btnViewProduct.performClick(); // the pane again, with the page as it was left: the same code is not looked up again
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // past the debounce a new code waits
        waitUntil("the replies", this::repliesHandled);
        org.junit.Assert.assertTrue(pos.binding.llProductDetail.isShown() && page == pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail));
        assertEquals(pages, calls("Fullscreen"));
        pos.onBackPressed();
        scan(pos, "RG-102"); // another code opens its product in the pane
        scan(pos, "ER-301"); // and a third within half a second of it: only the last one opens
        waitUntil("the third product", () -> repliesHandled() && "ER-301".equals(pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail).getArguments().getString("product_id")) && shownById(screen(), R.id.product_add_to_cart) != null);
        org.junit.Assert.assertTrue(backend.calls().stream().noneMatch(c -> c[0].equals("Fullscreen") && c[1].contains("RG-102"))); // the code passed over is not looked up
    }

    @Test
    public void viewProductAfterAutoAddOpensTheScannedCartLineForUpdate() {
        setting("show_view_product_buttoon_app_scanview", "show");
        PosScannerActivity pos = openScanner();
        pos.binding.switchAutoAdd.setChecked(true);
        scan(pos, "RG-101");
        waitUntil("the auto-add handled", () -> rows("cart").size() == 1 && pos.binding.btnViewProduct.isEnabled());
        pressKeyboardAction(pos.binding.etScanCode); // an Enter on the emptied field keeps the scanned code for View Product
        String rowId = ((JsonObject) rows("cart").get(0)).get("id").getAsString();
        pos.binding.btnViewProduct.performClick();
        androidx.fragment.app.Fragment[] page = new androidx.fragment.app.Fragment[1];
        waitUntil("the product page", () -> (page[0] = pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail)) != null);
        android.os.Bundle args = page[0].getArguments();
        assertEquals("UpdateCart", args.getString("mode"));
        assertEquals(rowId, args.getString("cartItemId"));
        assertEquals("501", args.getString("product_id"));
        // the page shows the product; a new quantity sent from it changes that same cart line
        android.view.View[] qty = new android.view.View[1];
        waitUntil("the product's quantity", () -> (qty[0] = shownById(page[0].requireView(), R.id.product_quantity)) != null);
        ((android.widget.EditText) qty[0]).setText("3");
        page[0].requireView().findViewById(R.id.product_submit).performClick();
        waitUntil("the cart line updated", () -> "3".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        assertEquals(1, rows("cart").size());
        assertEquals(rowId, ((JsonObject) rows("cart").get(0)).get("id").getAsString());
        pos.onBackPressed();
        pos.binding.switchAutoAdd.setChecked(false);
        scan(pos, "RG-102"); // another code opens its own product, not the auto-added line
        waitUntil("the second product", () -> "RG-102".equals(pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail).getArguments().getString("product_id")));
        assertEquals("product_search_via_qrcode", pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail).getArguments().getString("mode"));
    }

    /** With View Product hidden, scanning the last code again is the way back to its product: it is opened afresh. */
    @Test
    public void withViewProductHiddenTheSameCodeScannedAgainOpensItsProductAgain() {
        setting("show_view_product_buttoon_app_scanview", "hide");
        PosScannerActivity pos = openScanner();
        waitUntil("the scanner's own replies", this::repliesHandled);
        scan(pos, "RG-101");
        waitUntil("the product", () -> repliesHandled() && shownById(screen(), R.id.product_add_to_cart) != null);
        org.junit.Assert.assertFalse(pos.binding.btnViewProduct.isShown());
        org.junit.Assert.assertFalse(pos.getBarcodeScannerMenu().isVisible()); // the Bluetooth scanner item hides while the pane shows
        pos.onBackPressed();
        org.junit.Assert.assertTrue(pos.getBarcodeScannerMenu().isVisible()); // and is back on the scanner
        androidx.fragment.app.Fragment page = pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail);
        scan(pos, "RG-101");
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(600)); // past the debounce a later code waits
        waitUntil("the product opened again", () -> repliesHandled() && pos.binding.llProductDetail.isShown() && page != pos.getSupportFragmentManager().findFragmentById(R.id.llProductDetail) && calls("Fullscreen") == 2);
    }

    @Test
    public void unknownCodeAddsNothing() {
        PosScannerActivity pos = openScanner();
        pos.binding.switchAutoAdd.setChecked(true);
        scan(pos, "NO-SUCH");
        waitUntil("the scan reply", () -> "Product not found: NO-SUCH".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, rows("cart").size());
        android.app.Dialog cameraQuestion = org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.button1) != null && "Allow access".contentEquals(((android.widget.Button) d.findViewById(android.R.id.button1)).getText())).findFirst().get(); // by its button: another alert could be the latest
        cameraQuestion.findViewById(android.R.id.button1).performClick(); // the camera question's "Allow access": the system is asked
        waitUntil("the system asked", () -> org.robolectric.Shadows.shadowOf(pos).getLastRequestedPermission() != null);
        assertEquals("android.permission.CAMERA", org.robolectric.Shadows.shadowOf(pos).getLastRequestedPermission().requestedPermissions[0]);
        pos.onRequestPermissionsResult(org.robolectric.Shadows.shadowOf(pos).getLastRequestedPermission().requestCode, new String[] {"android.permission.CAMERA"}, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED}); // the system's answer: denied
        org.junit.Assert.assertTrue(pos.isFinishing()); // the scanner closes
    }

    @Test
    public void duplicateScanIsAddedAgainOnlyAfterConfirming() {
        setting("alert_duplicate_entry_cart", "yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1");
        PosScannerActivity pos = openScanner();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        pos.binding.switchAutoAdd.setChecked(true);
        scan(pos, "RG-101");
        waitUntil("the duplicate alert", () -> dialogWith(R.id.positive_button) != null);
        assertEquals("1", ((JsonObject) rows("cart").get(0)).get("quantity").getAsString());
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(pos).sendBroadcastSync(new android.content.Intent("BluetoothReadData").putExtra("readValue", "RG-101")); // a Bluetooth read while the alert is up is dropped
        pos.getBarcodeResultHandler().barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result("RG-101", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null)); // and so is a camera read
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        waitUntil("the forced add", () -> "2".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()) && repliesHandled());
        assertEquals(2, calls("Cart/AddToCartScan")); // the first scan and the confirmed one only
    }

    /** The duplicate alert closed by its close mark adds nothing, and the scanner takes reads again. */
    @Test
    public void duplicateAlertClosedAddsNothingAndTheNextReadIsTaken() {
        setting("alert_duplicate_entry_cart", "yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1");
        PosScannerActivity pos = openScanner();
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        pos.binding.switchAutoAdd.setChecked(true);
        scan(pos, "RG-101");
        waitUntil("the duplicate alert", () -> dialogWith(R.id.positive_button) != null);
        dialogWith(R.id.positive_button).findViewById(R.id.btn_close).performClick();
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the dismissal's listeners
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(pos).sendBroadcastSync(new android.content.Intent("BluetoothReadData").putExtra("readValue", "RG-102")); // a read after the alert is gone
        waitUntil("the next read added", () -> rows("cart").size() == 2 && repliesHandled());
        assertEquals("1", ((JsonObject) rows("cart").get(0)).get("quantity").getAsString()); // the closed duplicate not added
    }

    /** "Close" at the camera question leaves the scanner. */
    @Test
    public void closeAtTheCameraQuestionLeavesTheScanner() {
        PosScannerActivity pos = openScanner();
        org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().filter(d -> d.findViewById(android.R.id.button2) != null && "Close".contentEquals(((android.widget.Button) d.findViewById(android.R.id.button2)).getText())).findFirst().get().findViewById(android.R.id.button2).performClick(); // by its button: another alert could be the latest
        org.robolectric.Shadows.shadowOf(android.os.Looper.getMainLooper()).idle(); // the button's click message
        org.junit.Assert.assertTrue(pos.isFinishing());
    }

    @Test
    public void withoutTheDuplicateAlertADuplicateScanIsAddedAgain() {
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "1");
        app.getSharedPreferences("jewelflow", 0).edit().putBoolean("autoAdd", true).putBoolean("cameraInput", false).commit(); // auto-add left on and the camera off at the last visit
        PosScannerActivity pos = openScanner();
        org.junit.Assert.assertTrue(pos.binding.switchAutoAdd.isChecked());
        org.junit.Assert.assertTrue(!pos.binding.switchCameraInput.isChecked() && pos.binding.qrScannerView.getVisibility() == android.view.View.GONE); // the camera stays off
        scan(pos, "RG-101");
        waitUntil("the forced add", () -> "2".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        pos.binding.switchCameraInput.setChecked(true); // the camera switched back on shows its view again
        org.junit.Assert.assertTrue(pos.binding.qrScannerView.isShown() && app.getSharedPreferences("jewelflow", 0).getBoolean("cameraInput", false));
        pos.onBackPressed(); // Back on the scanner itself (no product pane open) leaves it
        org.junit.Assert.assertTrue(pos.isFinishing());
    }

    @Test
    public void cameraScanWithAutoAddGoesIntoTheCart() {
        setting("offline_scan_object_index", "1"); // past the code's one field: its first is read
        PosScannerActivity pos = openScanner();
        org.junit.Assert.assertTrue(pos.binding.switchCameraInput.isChecked() && pos.binding.qrScannerView.isShown()); // the camera is on at a first visit
        assertEquals(pos.getResources().getDisplayMetrics().widthPixels * 3 / 4, pos.binding.qrScannerView.getLayoutParams().height); // on a phone, as high as three quarters of the screen's width
        org.robolectric.shadows.ShadowMediaPlayer.setMediaInfoProvider(source -> new org.robolectric.shadows.ShadowMediaPlayer.MediaInfo());
        pos.binding.switchAutoAdd.setChecked(true);
        // what the camera view's decoder hands the callback the screen gave it (decodeContinuous)
        com.journeyapps.barcodescanner.BarcodeResult read = new com.journeyapps.barcodescanner.BarcodeResult(
                new com.google.zxing.Result("RG-101", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null);
        pos.getBarcodeResultHandler().barcodeResult(read);
        pos.getBarcodeResultHandler().barcodeResult(new com.journeyapps.barcodescanner.BarcodeResult(new com.google.zxing.Result("RG-102", null, null, com.google.zxing.BarcodeFormat.QR_CODE), null)); // another code within 0.8 s of a read: dropped
        pos.lastScanTime -= 1200; // the same code read again 1.2 s later: within the 3 s a repeat waits, so dropped
        pos.getBarcodeResultHandler().barcodeResult(read);
        waitUntil("the cart row", () -> rows("cart").size() == 1 && repliesHandled());
        assertEquals("1", ((JsonObject) rows("cart").get(0)).get("quantity").getAsString());
        assertEquals("501", ((JsonObject) rows("cart").get(0)).get("product_id").getAsString());
        pos.lastScanTime -= 3100; // read again over 3 s later: added again
        pos.getBarcodeResultHandler().barcodeResult(read);
        waitUntil("the second add", () -> "2".equals(((JsonObject) rows("cart").get(0)).get("quantity").getAsString()));
        assertEquals("RG-101", pos.binding.qrScannerView.getStatusView().getText().toString()); // the view shows the code read before
    }

    @Test
    public void bluetoothReadWithAutoAddGoesIntoTheCart() {
        setting("show_design_inventory_tab_scanview_pos", "Both");
        PosScannerActivity pos = openScanner();
        pos.binding.masterSegment.performClick(); // the Designs segment: scans are added as designs
        pos.binding.switchAutoAdd.setChecked(true);
        // the local broadcast app.bluetooth.BluetoothManager sends for each line the scanner reads
        android.content.Intent read = new android.content.Intent("BluetoothReadData");
        read.putExtra("readValue", "RG-101\r");
        androidx.localbroadcastmanager.content.LocalBroadcastManager.getInstance(pos).sendBroadcast(read);
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertEquals("501 design_master", ((JsonObject) rows("cart").get(0)).get("product_id").getAsString() + " " + ((JsonObject) rows("cart").get(0)).get("which_master").getAsString());
        org.robolectric.Shadows.shadowOf(app).grantPermissions(android.Manifest.permission.BLUETOOTH_SCAN, android.Manifest.permission.BLUETOOTH_CONNECT, android.Manifest.permission.ACCESS_FINE_LOCATION);
        org.robolectric.Shadows.shadowOf(app.getPackageManager()).setSystemFeature("android.hardware.bluetooth", true);
        org.robolectric.Shadows.shadowOf(android.bluetooth.BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        org.robolectric.Shadows.shadowOf(pos).clickMenuItem(R.id.action_barcode_scanner); // the menu's scanner item opens the device picker
        com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity picker = open(nextStarted());
        waitUntil("the registered scanners", () -> backend.called("BleScanner/get_ble_scanner_list") && picker.bleScanner != null);
        android.bluetooth.BluetoothDevice found = android.bluetooth.BluetoothAdapter.getDefaultAdapter().getRemoteDevice("00:11:22:33:44:77");
        org.robolectric.Shadows.shadowOf(found).setName("BarcodeScan 7");
        picker.bleScanner.scanCallback.onScanResult(1, new android.bluetooth.le.ScanResult(found, null, -50, 0));
        row(picker.binding.recyclerView, 0).performClick();
        org.robolectric.shadows.ShadowDialog.getLatestDialog().findViewById(R.id.positive_button).performClick(); // registered under its own name
        waitUntil("the link asked for", () -> AppUtils.primaryGatt != null && "00:11:22:33:44:77".equals(AppUtils.primaryGatt.getDevice().getAddress()));
        android.bluetooth.BluetoothGatt gatt = AppUtils.primaryGatt;
        ((org.robolectric.shadows.ShadowBluetoothGatt) org.robolectric.shadow.api.Shadow.extract(gatt)).notifyConnection("00:11:22:33:44:77");
        waitUntil("connected, the picker closed", picker::isFinishing);
        org.robolectric.Shadows.shadowOf(pos).clickMenuItem(R.id.action_barcode_scanner); // with a scanner linked the item offers to disconnect it
        assertEquals("Are you sure you want to disconnect the device?", ((android.widget.TextView) dialogWith("the question", R.id.positive_button).findViewById(R.id.dialog_message)).getText().toString());
        dialogWith(R.id.positive_button).findViewById(R.id.positive_button).performClick();
        org.junit.Assert.assertFalse(((org.robolectric.shadows.ShadowBluetoothGatt) org.robolectric.shadow.api.Shadow.extract(gatt)).isConnected()); // the link is let go
        org.junit.Assert.assertTrue(AppUtils.primaryGatt == null && app.getSharedPreferences("jewelflow", 0).getBoolean("ble_disconnect", false)); // forgotten, and as a disconnect the user asked for
        org.robolectric.Shadows.shadowOf(pos).clickMenuItem(R.id.action_barcode_scanner); // the item opens the picker again
        assertEquals(com.evravan.jewelflowpro.feature_bluetooth.BluetoothScannerActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    @org.robolectric.annotation.Config(qualifiers = "xlarge-land")
    public void onATabletTheProductPaneStillAddsToTheCartAfterTheScreenTurns() {
        tapScanButton();
        org.robolectric.android.controller.ActivityController<PosScannerActivity> scanner =
                org.robolectric.Robolectric.buildActivity(PosScannerActivity.class, nextStarted()).setup();
        shown = scanner.get();
        waitUntil("the scanner's own replies", this::repliesHandled);
        scan(scanner.get(), "RG-101"); // without auto-add the product opens in the pane beside the scanner
        waitUntil("the product", () -> shownById(screen(), R.id.product_add_to_cart) != null);
        waitUntil("its replies", this::repliesHandled);
        scanner.recreate(); // the screen turned: the pane's page is restored, then loaded again
        shown = scanner.get();
        waitUntil("the product again", () -> repliesHandled() && shownById(screen(), R.id.product_add_to_cart) != null);
        shownById(screen(), R.id.product_add_to_cart).performClick();
        waitUntil("the cart row and its reply", () -> rows("cart").size() == 1 && repliesHandled()); // before the pane's page is replaced
        assertEquals("501", ((JsonObject) rows("cart").get(0)).get("product_id").getAsString());
        scanner.get().binding.switchAutoAdd.setChecked(true); // with auto-add a scan goes into the cart, and its product then opens in the pane
        scan(scanner.get(), "RG-102");
        waitUntil("the added product in the pane", () -> rows("cart").size() == 2 && repliesHandled() && texts(screen()).contains("Diamond Ring Solitaire"));
        scanner.get().onBackPressed(); // the pane is part of a tablet's scanner: Back leaves the scanner
        org.junit.Assert.assertTrue(scanner.get().isFinishing());
    }
}
