/*
 * Compares two millisecond times strictly, so equal times are not newer: isNewer(1000, 1000) is
 * false.
 */
package com.obroria.playerxtreme.model.util;

/**
 * Compares two times in milliseconds.
 */
public final class TimeComparator {

    private TimeComparator() {
    }

    /**
     * True when time is later than other.
     */
    public static boolean isNewer(long time, long other) {
        return time > other;
    }
}
