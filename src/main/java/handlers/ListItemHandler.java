package handlers;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

/**
 * A list row's action: rows hand it their phone number; it opens the dialler with it. mode names
 * the list it serves (18: distributors).
 */
public final class ListItemHandler {
    public final Activity activity;
    public final int mode;

    public ListItemHandler(Activity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    public void onCall(String phone) {
        if (phone == null || phone.trim().isEmpty()) return;
        activity.startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + phone.trim())));
    }
}
