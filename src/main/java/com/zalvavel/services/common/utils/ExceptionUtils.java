package com.zalvavel.services.common.utils;

import java.util.IdentityHashMap;
import java.util.Map;

/**
 * Messages of exceptions for the user.
 */
public final class ExceptionUtils {

    private ExceptionUtils() {
    }

    /**
     * Builds one message of the whole cause chain, one line per throwable, e.g.
     * "ApiServiceException: Error acquiring the management id\nCaused by: ResourceAccessException: I/O error".
     */
    public static String buildThrowableStackMessageWithCausedBy(Throwable throwable) {
        StringBuilder sb = new StringBuilder();
        Map<Throwable, Boolean> seen = new IdentityHashMap<>();
        for (Throwable t = throwable; t != null && seen.put(t, Boolean.TRUE) == null; t = t.getCause()) {
            if (sb.length() > 0) {
                sb.append("\nCaused by: ");
            }
            sb.append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
        }
        return sb.toString();
    }
}
