/*
 * Shows one toast at a time: any earlier toast is cancelled first, even when context is null, and
 * in that case no new toast is shown.
 */
package app.dialogs2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.widget.Toast;

public final class ToastHelper {
    public static Toast toast;

    @SuppressLint("ShowToast")
    public static void showToast(Context context, int length, String text) {
        if (toast != null) toast.cancel();
        if (context != null) {
            toast = Toast.makeText(context, text, length);
            toast.show();
        }
    }
}
