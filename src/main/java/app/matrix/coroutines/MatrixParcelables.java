/*
 * Reads three parcelables by fixed keys through the typed getParcelableExtra and getParcelable
 * lookups. Each returns null when the key is missing or holds another type. Results are widened to
 * Object, so callers must cast.
 */
package app.matrix.coroutines;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;
import android.os.Messenger;

import com.evravan.jewelflowpro.common.models.MenuOption;

// Typed parcelable lookups (API 33 overloads).
public final class MatrixParcelables {

    public static Object getClientCallbackMessenger(Intent intent) {
        return intent.getParcelableExtra("ClientCallbackMessenger", Messenger.class);
    }

    public static Object getSelectedItem(Bundle bundle) {
        return bundle.getParcelable("selected_item", MenuOption.class);
    }

    public static Object getDialogIntent(Bundle bundle) {
        return bundle.getParcelable("dialog.intent", PendingIntent.class);
    }
}
