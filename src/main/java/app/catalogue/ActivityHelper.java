package app.catalogue;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

// Opens the phone's dialer or a WhatsApp chat for a contact.
public final class ActivityHelper {

    private ActivityHelper() {
    }

    // Opens the dialer with the number filled in (the user places the call).
    public static void dialNumber(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + number));
        context.startActivity(intent);
    }

    // Opens a WhatsApp chat with the number (country code included, no "+").
    public static void sendMessage(Context context, String number) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("https://api.whatsapp.com/send?phone=" + number));
        context.startActivity(intent);
    }
}
