package com.zalvavel.services.common.utils;

import java.util.concurrent.TimeUnit;

public final class ThreadUtils {

    private ThreadUtils() {
    }

    /**
     * Sleeps for the given duration; an interruption ends the sleep with InterruptedException, which the caller
     * handles (for example by aborting the run).
     */
    public static void sleepWithInterruptionException(long duration, TimeUnit timeUnit) throws InterruptedException {
        timeUnit.sleep(duration);
    }
}
