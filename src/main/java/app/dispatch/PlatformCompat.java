package app.dispatch;

import android.content.pm.PackageManager;
import android.os.Bundle;

import app.matrix.MatrixParams;

/**
 * Wrappers around API 33+ platform calls.
 */
public final class PlatformCompat {

    /**
     * Creates ApplicationInfoFlags requesting the application's meta-data.
     */
    public static PackageManager.ApplicationInfoFlags applicationInfoFlags() {
        return PackageManager.ApplicationInfoFlags.of(PackageManager.GET_META_DATA);
    }

    /**
     * Reads the "matrixParams" parcelable from the bundle.
     */
    public static Object getMatrixParams(Bundle bundle) {
        // Yields null when the key is absent or holds a different type.
        return bundle.getParcelable("matrixParams", MatrixParams.class);
    }
}
