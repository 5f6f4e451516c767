package com.garlevan.android.tikapp.views.fields;

import java.util.TimeZone;

/**
 * Offsets between the clock the user reads and UTC.
 */
public final class TimeOffsets {
    /**
     * Seconds this device's time zone is ahead of UTC now (negative west of Greenwich).
     */
    public static long getTimeOffset() {
        return TimeZone.getDefault().getOffset(System.currentTimeMillis()) / 1000;
    }
}
