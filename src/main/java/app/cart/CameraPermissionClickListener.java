/*
 * Dialog button listener that asks the system for the CAMERA permission on behalf of the scanner
 * activity, whichever button was pressed.
 */
package app.cart;

import androidx.core.app.ActivityCompat;
import android.Manifest;
import android.content.DialogInterface;

import com.evravan.jewelflowpro.feature_cart_qr.CartQrCodeScanner;

public final class CameraPermissionClickListener implements DialogInterface.OnClickListener {

    public final CartQrCodeScanner scanner;

    public CameraPermissionClickListener(CartQrCodeScanner scanner) {
        this.scanner = scanner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        String[] permissions = new String[]{Manifest.permission.CAMERA};
        CartQrCodeScanner s = this.scanner;
        // The permission result comes back to the scanner tagged with its own
        // cameraPermissionRequestCode.
        ActivityCompat.requestPermissions(s, permissions, s.cameraPermissionRequestCode);
    }
}
