/*
 * Holds a date with start and end times, all as strings.
 */
package com.evravan.jewelflowpro.common.models;

public final class TimeRange {
    public String date;
    public String startTime;
    public String endTime;
}
