package dates;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.content.ContextCompat;

import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

// Date text helpers (SimpleDateFormat patterns) and the location-permission check.
public final class DateParser {

    private DateParser() {
    }

    // Re-writes a date text from inPattern to outPattern; "" when it does not parse.
    public static String convertDate(String inPattern, String outPattern, String text) {
        try {
            Date date = new SimpleDateFormat(inPattern, Locale.getDefault()).parse(text);
            return new SimpleDateFormat(outPattern, Locale.getDefault()).format(date);
        } catch (ParseException | NullPointerException e) {
            e.printStackTrace();
            return "";
        }
    }

    // The calendar's time in the pattern.
    public static String formatDate(String pattern, Calendar calendar) {
        return new SimpleDateFormat(pattern, Locale.getDefault()).format(calendar.getTime());
    }

    // A "dd-MM-yyyy" date field's value; today when it does not parse (an empty field).
    public static Date parse(String text) {
        try {
            return new SimpleDateFormat("dd-MM-yyyy", Locale.getDefault()).parse(text);
        } catch (ParseException | NullPointerException e) {
            return new Date();
        }
    }

    // Whether the app holds a location permission (fine or coarse).
    public static boolean isLocationEnabled(Context context) {
        return ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED
                || ContextCompat.checkSelfPermission(context, Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
    }

    // A JSON field's text; "" when the key is missing or null.
    public static String getString(JSONObject json, String key) {
        return json.isNull(key) ? "" : json.optString(key);
    }
}
