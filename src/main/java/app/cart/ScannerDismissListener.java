/*
 * When the scanner's alert dialog is dismissed, this listener has the scanner check its camera
 * permission again.
 */
package app.cart;

import app.dialogs2.JfAlertDialog;

import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;

public final class ScannerDismissListener implements JfAlertDialog.DismissListener {

    public final CartQrCodeScanner scanner;

    public ScannerDismissListener(CartQrCodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onDismiss() {
        this.scanner.ensureCameraPermission();
    }
}
