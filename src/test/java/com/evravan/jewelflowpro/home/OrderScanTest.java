package com.evravan.jewelflowpro.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.evravan.jewelflowpro.feature_other.ScanCodeActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

/** Job 7: the toolbar QR scanner looks an order up by the scanned number and opens its tracking. */
public class OrderScanTest extends HomeTestBase {

    static BarcodeResult scanned(String text) {
        return new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null);
    }

    @Test
    public void scannedOrderNumberOpensTheOrderAndAnUnknownOneIsRefused() {
        // Opens a screen no visible control reaches: home's QR item shows only with show_product_search_via_qrcode "Yes", and then it opens the QR product search, not this lookup (README).
        backend.locked(() -> {
            JsonObject order = new JsonObject();
            order.addProperty("id", "7");
            order.addProperty("order_no_prefix", "KAM-");
            order.addProperty("order_no", "1001");
            order.addProperty("user_id", "101");
            backend.store().company("DEMOCOMPANY").list("kam_orders").add(order);
            return null;
        });
        setting("offline_scan_object_index", "1"); // a label's second field holds the order number
        MainActivity home = home();
        shadowOf(home).clickMenuItem(2131361983);
        ScanCodeActivity scanner = openNext();
        scanner.scanFeedback.setBeepEnabled(false); // the beep's audio file can't be opened under Robolectric on Java 17
        scanner.scanCallback.barcodeResult(scanned("KAM-9999"));
        waitUntil("refusal", () -> "Order not found".equals(ShadowToast.getTextOfLatestToast()));
        scanner.scanCallback.barcodeResult(scanned("Ring 22K\tKAM-1001"));
        Intent tracking = nextStarted();
        assertEquals("GET_DATA", tracking.getStringExtra("mode")); // the tracking screen fetches the order by its id
        assertTrue(tracking.getComponent().getClassName().endsWith("KamOrderTrackingActivity"));
        assertEquals("7", tracking.getStringExtra("order_id"));
        assertTrue(backend.calls().stream().anyMatch(c -> c[0].endsWith("get_order_details_by_order_no") && c[1].contains("is_karigar=no"))); // a retailer looks it up as no karigar
        scanner.scanCallback.barcodeResult(scanned("Ring 22K\tKAM-1001")); // the camera's next frame of the same label
        settle("the replies", this::repliesHandled);
        assertEquals(null, shadowOf(app).getNextStartedActivity()); // looked up once
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.content.DialogInterface.BUTTON_POSITIVE).performClick(); // "Allow access" on the camera notice
        shadowOf(android.os.Looper.getMainLooper()).idle();
        org.robolectric.shadows.ShadowActivity.PermissionsRequest asked = shadowOf(scanner).getLastRequestedPermission();
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_GRANTED}); // the camera allowed in the system's dialog
        assertTrue(!scanner.isFinishing() && !scanner.scannerView.getBarcodeView().isCameraClosed()); // the scanner starts its camera
        scanner.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[]{android.content.pm.PackageManager.PERMISSION_DENIED}); // the camera refused at a later ask
        assertTrue(scanner.isFinishing()); // the scanner closes
    }
}
