/*
 * Static helpers: an empty method, a comparator built from two fixed function objects, and a
 * setter for a job's content-update trigger delay.
 */
package app.compat;

import android.app.job.JobInfo;

import app.measurement.tasks.c1_2;
import app.measurement.tasks.d1_2;

import java.util.Comparator;

public final class JobInfoHelper {
    public static void doNothing() {
    }

    public static  Comparator getComparator() {
        // By the Comparator.comparing signature, d1_2.a extracts the key and c1_2.a orders those
        // keys.
        return Comparator.comparing(  d1_2.a,   c1_2.a);
    }

    public static void setContentUpdateDelay(JobInfo.Builder builder, long duration) {
        builder.setTriggerContentUpdateDelay(duration);
    }
}
