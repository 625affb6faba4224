/*
 * The library's unchecked error. One raised for an HTTP answer carries that answer's status line,
 * so getResponseStatus().getStatusCode() gives its code; others carry none (null).
 */
package com.norriria.common.error;

import shadow.org.apache.http.StatusLine;

public class PerfectoException extends RuntimeException {

    private final StatusLine responseStatus;

    public PerfectoException(String message) {
        this(message, null, null);
    }

    public PerfectoException(Throwable cause) {
        super(cause);
        this.responseStatus = null;
    }

    public PerfectoException(String message, Throwable cause) {
        this(message, cause, null);
    }

    public PerfectoException(String message, StatusLine responseStatus) {
        this(message, null, responseStatus);
    }

    private PerfectoException(String message, Throwable cause, StatusLine responseStatus) {
        super(message, cause);
        this.responseStatus = responseStatus;
    }

    public StatusLine getResponseStatus() {
        return responseStatus;
    }
}
