package com.zalvavel.services.common.webcomm.api;

/**
 * Thrown by the API clients. The reason, when set, is what the server answered (see ApiExceptionHandler), so its
 * message is the one shown to the user; the cause is the underlying client failure.
 */
public class ApiServiceException extends Exception {

    private final Throwable reason;

    public ApiServiceException(String message) {
        this(message, null, null);
    }

    public ApiServiceException(String message, Throwable cause) {
        this(message, null, cause);
    }

    public ApiServiceException(String message, Throwable reason, Throwable cause) {
        super(message, cause);
        this.reason = reason;
    }

    /**
     * @return the server's answer, or null when there was none
     */
    public Throwable getReason() {
        return reason;
    }
}
