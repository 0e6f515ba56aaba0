/*
 * Static one-line wrappers over platform and collection calls: a spliterator with fixed
 * characteristics, a map lookup, a job-trigger delay, the ICU UTC time zone and a locale-list
 * comparison.
 */
package app.compat;

import android.app.job.JobInfo;
import android.icu.util.TimeZone;
import android.os.LocaleList;

import java.util.Collection;
import java.util.Map;
import java.util.Spliterator;
import java.util.Spliterators;

public final class ApiHelper {
    public static Spliterator spliteratorOf(Collection collection) {
        // 1296 = ORDERED | NONNULL | IMMUTABLE
        return Spliterators.spliterator(collection, 1296);
    }

    public static Object getOnesignalId(Map map) {
        // Gives null both when the key is absent and when it maps to null.
        return map.getOrDefault("onesignal_id", null);
    }

    public static void setContentMaxDelay(JobInfo.Builder builder, long maxDelay) {
        builder.setTriggerContentMaxDelay(maxDelay);
    }

    public static TimeZone getUtcTimeZone() {
        return TimeZone.getTimeZone("UTC");
    }

    public static boolean equalsLocaleList(Object localeList1, LocaleList localeList2) {
        // The arguments are reversed: the second list's equals decides, so localeList2 must not be
        // null.
        return localeList2.equals(localeList1);
    }
}
