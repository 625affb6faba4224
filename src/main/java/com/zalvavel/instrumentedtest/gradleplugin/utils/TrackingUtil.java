package com.zalvavel.instrumentedtest.gradleplugin.utils;

/**
 * Durations of the run's steps, for the debug output.
 */
public final class TrackingUtil {

    private TrackingUtil() {
    }

    /**
     * @return the seconds from start to end (milliseconds since the epoch), e.g. 1500 ms gives 1.5
     */
    public static double calculateDurationInSeconds(long start, long end) {
        return (end - start) / 1000.0;
    }
}
