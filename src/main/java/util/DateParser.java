package util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsIntent;

import app.catalogue.AppState;

import org.json.JSONObject;

/**
 * Small app helpers kept under this name by their callers: sharing a text, and taking the cart
 * totals ({count, shortlist_count, total_weight}) that cart replies carry into AppState (cart and
 * shortlist counts in startTime/endTime, total weight in lastError, as Cart/CartCount does).
 */
public final class DateParser {
    private static DateParser instance;

    public static DateParser getInstance() {
        if (instance == null) instance = new DateParser();
        return instance;
    }

    public static void shareText(Context context, String text) {
        Intent intent = new Intent(Intent.ACTION_SEND);
        intent.setType("text/plain");
        intent.putExtra(Intent.EXTRA_TEXT, text);
        Intent chooser = Intent.createChooser(intent, null);
        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(chooser);
    }

    public static void updateCartTotal(JSONObject cartTotal) {
        AppState state = AppState.getInstance();
        state.startTime = Long.parseLong(cartTotal.optString("count", "0"));
        state.endTime = Long.parseLong(cartTotal.optString("shortlist_count", "0"));
        state.lastError = cartTotal.optString("total_weight", "0.00");
    }

    /** Opens url in a custom tab (androidx.browser), or the default browser where there is none. */
    public static void openInCustomTab(Context context, String url) {
        new CustomTabsIntent.Builder().build().launchUrl(context, Uri.parse(url));
    }
}
