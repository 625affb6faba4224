package com.zalvavel.services.common.utils.exception;

/**
 * Thrown by the file and zip utilities.
 */
public class UtilsException extends Exception {

    public UtilsException(String message) {
        super(message);
    }

    public UtilsException(String message, Throwable cause) {
        super(message, cause);
    }
}
