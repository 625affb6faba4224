package com.zalvavel.services.common.utils;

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
        for (Throwable t = throwable; t != null; t = t.getCause()) {
            if (sb.length() > 0) {
                sb.append("\nCaused by: ");
            }
            sb.append(t.getClass().getSimpleName()).append(": ").append(t.getMessage());
        }
        return sb.toString();
    }
}
