package com.evravan.jewelflowpro.cart;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import app.model.NavigationTab;
import backend.Reply;
import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;
import com.evravan.jewelflowpro.feature_fsv.FullScreenActivity;
import com.evravan.jewelflowpro.feature_home.MainActivity;
import com.google.gson.JsonObject;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeCallback;
import com.journeyapps.barcodescanner.BarcodeResult;
import org.junit.Test;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.util.ReflectionHelpers;

/** The QR scanner: codes scanned from the cart go into the cart on Done; from the home menu a code opens its product. */
public class CartQrScannerTest extends CartTestBase {

    /** Feeds a decoded QR code through the callback the screen registered with its barcode view. */
    private static void scan(CartQrCodeScanner scanner, String text) {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo()); // the scan beep
        BarcodeCallback registered = ReflectionHelpers.getField(scanner.views.barcodeView.getBarcodeView(), "callback");
        registered.barcodeResult(new BarcodeResult(new Result(text, null, null, BarcodeFormat.QR_CODE), null));
    }

    @Test
    public void scannedCodeGoesIntoTheCartOnDone() {
        setting("show_qr_scanner_in_cart", "Yes");
        setting("offline_scan_object_index", "1"); // the code (the seed's scan column, barcode_no) is the QR text's second tab-separated field
        CartQrCodeScanner scanner = scannerFromTheCart();
        assertEquals("Camera input", scanner.views.toggleSwitch.getText().toString());
        org.junit.Assert.assertTrue((scanner.getWindow().getAttributes().flags & android.view.WindowManager.LayoutParams.FLAG_SECURE) != 0); // kept out of screenshots, as the company's other screens
        int[] camera = new int[2], toggle = new int[2];
        scanner.views.barcodeView.getLocationInWindow(camera);
        scanner.views.toggleSwitch.getLocationInWindow(toggle);
        org.junit.Assert.assertTrue(toggle[1] >= camera[1] + scanner.views.barcodeView.getHeight()); // the switch lies below the camera view, not under it
        scan(scanner, "890599"); // a QR text without the second field: its first field stands for the code
        scan(scanner, "TAG-9\t890501");
        assertEquals("890501", scanner.scannedItems.get(0));
        waitUntil("both rows", () -> texts(scanner.views.itemList).equals(java.util.Arrays.asList("890501", "890599")));
        swipeLeft(scanner.views.itemList.getChildAt(1)); // the earlier code, listed second, is swiped away
        assertEquals(java.util.Collections.singletonList("890501"), texts(scanner.views.itemList)); // the list shows the code kept
        tap(withText(screen(), "Done"));
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertEquals("501", ((JsonObject) rows("cart").get(0)).get("product_id").getAsString());
        assertEquals("inventory_master", ((JsonObject) rows("cart").get(0)).get("which_master").getAsString()); // a scanned tag is stock
        waitUntil("the reply's words", () -> "1 product added to cart".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        waitUntil("the scanner to close", scanner::isFinishing);
    }

    @Test
    public void codeTypedInTheFieldIsListedOnTheKeyboardsDone() {
        setting("show_qr_scanner_in_cart", "Yes");
        CartQrCodeScanner scanner = scannerFromTheCart();
        scanner.views.toggleSwitch.performClick();
        scanner.views.toggleSwitch.performClick(); // camera input on, then off again: typing alone
        org.junit.Assert.assertTrue(scanner.views.searchField.isShown() && !scanner.views.barcodeView.isShown());
        scanner.views.searchField.setText("RG-101");
        pressKeyboardAction(scanner.views.searchField); // the typed entry listens for Done only
        assertEquals("RG-101", scanner.scannedItems.get(0));
        assertEquals("", scanner.views.searchField.getText().toString()); // emptied for the next code
        pressKeyboardAction(scanner.views.searchField); // Done on the empty field lists nothing
        assertEquals(java.util.Collections.singletonList("RG-101"), scanner.scannedItems);
        tap(withText(screen(), "Done")); // the seed's scan column is barcode_no, which no product holds as RG-101
        waitUntil("the refusal", () -> "Product not found: RG-101".equals(org.robolectric.shadows.ShadowToast.getTextOfLatestToast()));
        org.junit.Assert.assertFalse(scanner.isFinishing());
    }

    /** Drags a row to the left past half its width, as a finger does, and lets the slide-out finish. */
    private static void swipeLeft(android.view.View row) {
        android.view.ViewGroup list = (android.view.ViewGroup) row.getParent();
        long t = android.os.SystemClock.uptimeMillis();
        float y = row.getTop() + row.getHeight() / 2f;
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t, android.view.MotionEvent.ACTION_DOWN, row.getWidth() - 5, y, 0));
        for (int i = 1; i <= 8; i++)
            list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + i * 20, android.view.MotionEvent.ACTION_MOVE, row.getWidth() - 5 - i * row.getWidth() / 10f, y, 0));
        list.dispatchTouchEvent(android.view.MotionEvent.obtain(t, t + 180, android.view.MotionEvent.ACTION_UP, row.getWidth() / 5f, y, 0));
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
    }

    /** The cart's QR button: the scanner it opens. */
    private CartQrCodeScanner scannerFromTheCart() {
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the cart", () -> backend.called("Cart/FetchCartListGrouped"));
        screen().findViewWithTag("qr_code_btn").performClick();
        CartQrCodeScanner scanner = openNext();
        shown = scanner;
        return scanner;
    }

    /** The home menu's product search by QR, on its Design segment (the table the product is looked up in). */
    private CartQrCodeScanner designScannerFromTheHomeMenu() {
        setting("show_product_search_via_qrcode", "Yes");
        backend.setCompanyPaid("DEMOCOMPANY", true);
        MainActivity home = startLoggedIn(RETAILER, PASS);
        shadowOf(home).clickMenuItem(2131361983);
        CartQrCodeScanner scanner = openNext();
        shown = scanner;
        tap(withText(screen(), "Design"));
        return scanner;
    }

    @Test
    public void scannedCodeFromTheHomeMenuOpensItsProduct() {
        CartQrCodeScanner scanner = designScannerFromTheHomeMenu();
        assertEquals("Scan Product QRCode", scanner.views.statusText.getText().toString()); // the product search's own words
        org.junit.Assert.assertFalse(scanner.views.itemList.isShown()); // a code opens its product at once: no list of codes
        scan(scanner, "RG-101");
        FullScreenActivity page = openNext();
        shown = page;
        assertEquals("design_master", page.product_master);
        waitUntil("the scanned product", () -> texts(screen()).contains("RG-101")
                && shownById(screen(), com.evravan.jewelflowpro.R.id.product_add_to_cart) != null); // the product the code names, not none
    }

    @Test
    public void codeTypedWithATrailingSpaceFromTheHomeMenuOpensItsProduct() {
        CartQrCodeScanner scanner = designScannerFromTheHomeMenu();
        tap(withText(screen(), "Inventory")); // back on the Inventory segment: the code is looked up in stock
        scanner.views.searchField.setText("RG-101 "); // as a keyboard's suggestion leaves it
        pressKeyboardAction(scanner.views.searchField);
        FullScreenActivity page = openNext();
        shown = page;
        assertEquals("inventory_master", page.product_master);
        waitUntil("the typed product", () -> texts(screen()).contains("Gold Ring Classic")
                && shownById(screen(), com.evravan.jewelflowpro.R.id.product_add_to_cart) != null);
    }

    @Test
    public void codeScannedAgainIsNamedAsAlreadyListed() {
        setting("show_qr_scanner_in_cart", "Yes"); // the seed's scan column is barcode_no, which refuses a repeated code
        CartQrCodeScanner scanner = scannerFromTheCart();
        scan(scanner, "RG-101\tA");
        scan(scanner, "RG-101\tB"); // another QR text (not ignored as a re-read), the same code
        waitUntil("the duplicate alert", () -> dialogWith(com.evravan.jewelflowpro.R.id.positive_button) != null);
        java.util.List<String> alert = texts(dialogWith(com.evravan.jewelflowpro.R.id.positive_button).getWindow().getDecorView());
        org.junit.Assert.assertTrue(alert.toString(), alert.contains("Product RG-101 is already in the list"));
        assertEquals(1, scanner.scannedItems.size());
        android.app.AlertDialog askedAtStart = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        dialogWith(com.evravan.jewelflowpro.R.id.positive_button).findViewById(com.evravan.jewelflowpro.R.id.positive_button).performClick(); // its OK: the scanner asks for the camera again
        waitUntil("the camera question again", () -> org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog() != askedAtStart);
        android.app.AlertDialog asked = org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog();
        asked.getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // Allow access: the system is asked
        waitUntil("the system asked", () -> shadowOf(scanner).getLastRequestedPermission() != null);
        assertEquals("android.permission.CAMERA", shadowOf(scanner).getLastRequestedPermission().requestedPermissions[0]);
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode, new String[] {"android.permission.CAMERA"}, new int[] {android.content.pm.PackageManager.PERMISSION_DENIED}); // the system's answer: denied
        org.junit.Assert.assertTrue(scanner.isFinishing()); // the scanner closes
    }

    @Test
    public void cameraAllowedAtTheQuestionKeepsTheScannerOpen() {
        setting("show_qr_scanner_in_cart", "Yes");
        CartQrCodeScanner scanner = scannerFromTheCart();
        org.robolectric.shadows.ShadowAlertDialog.getLatestAlertDialog().getButton(android.app.AlertDialog.BUTTON_POSITIVE).performClick(); // Allow access
        waitUntil("the system asked", () -> shadowOf(scanner).getLastRequestedPermission() != null);
        shadowOf(app).grantPermissions("android.permission.CAMERA");
        scanner.onRequestPermissionsResult(shadowOf(scanner).getLastRequestedPermission().requestCode, new String[] {"android.permission.CAMERA"}, new int[] {android.content.pm.PackageManager.PERMISSION_GRANTED});
        org.junit.Assert.assertFalse(scanner.isFinishing());
        scanner.views.toggleSwitch.performClick(); // camera input on
        android.app.Instrumentation system = androidx.test.platform.app.InstrumentationRegistry.getInstrumentation();
        system.callActivityOnPause(scanner);
        system.callActivityOnResume(scanner); // back from another app
        org.junit.Assert.assertTrue(scanner.views.barcodeView.isShown() && !scanner.views.searchField.isShown()); // still the camera, without the typed entry
    }

    @Test
    public void withAnotherScanColumnACodeScannedTwiceIsListedTwice() {
        setting("show_qr_scanner_in_cart", "Yes");
        setting("offline_scan_table_columnname", "search_item_code"); // a design's code, which may go in more than once
        CartQrCodeScanner scanner = scannerFromTheCart();
        scan(scanner, "RG-101\tA");
        scan(scanner, "RG-101\tB");
        scan(scanner, "RG-101\tB"); // at once again: a re-read, ignored
        assertEquals(2, scanner.scannedItems.size());
        scanner.lastScanTime -= 4000; // the same text read again 4 s later: listed again
        scan(scanner, "RG-101\tB");
        tap(withText(screen(), "Done"));
        waitUntil("the cart row", () -> rows("cart").size() == 1);
        assertEquals("3", ((JsonObject) rows("cart").get(0)).get("quantity").getAsString());
    }

    /** The cart's load failing shows the empty cart with its loading dialog gone, and the scanner still opens from it. */
    @Test
    public void aCartThatFailsToLoadIsShownEmptyAndItsScannerStillOpens() {
        setting("show_qr_scanner_in_cart", "Yes");
        addRow("cart", "501", "RG-101", "Gold Ring Classic", "2", "inventory_master"); // a cart the failed load cannot show
        backend.on("Cart/FetchCartListGrouped", request -> Reply.status(500, "down"));
        openFromHomeBar(NavigationTab.CART);
        waitUntil("the failed load", () -> backend.called("Cart/FetchCartListGrouped") && repliesHandled());
        org.junit.Assert.assertTrue(org.robolectric.shadows.ShadowDialog.getShownDialogs().stream().noneMatch(android.app.Dialog::isShowing)); // the loading dialog, which cannot be cancelled, is gone
        org.junit.Assert.assertTrue(shownById(screen(), com.evravan.jewelflowpro.R.id.cartEmptyView) != null); // the empty cart
        org.junit.Assert.assertFalse(screen().findViewById(com.evravan.jewelflowpro.R.id.totalView).isShown()); // without totals
        android.view.View qr = screen().findViewWithTag("qr_code_btn");
        org.junit.Assert.assertTrue(qr.isEnabled());
        qr.performClick();
        shown = openNext();
        org.junit.Assert.assertTrue(shown instanceof CartQrCodeScanner);
    }

    @Test
    public void doneWithNothingScannedAsksForAScanAndSendsNothing() {
        setting("show_qr_scanner_in_cart", "Yes");
        scannerFromTheCart();
        tap(withText(screen(), "Done"));
        assertEquals("Please scan at least one product", org.robolectric.shadows.ShadowToast.getTextOfLatestToast());
        waitUntil("the replies", this::repliesHandled);
        org.junit.Assert.assertFalse(backend.called("Cart/AddToCartScan"));
    }
}
