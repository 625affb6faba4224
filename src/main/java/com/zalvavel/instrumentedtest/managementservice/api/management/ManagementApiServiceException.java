package com.zalvavel.instrumentedtest.managementservice.api.management;

import com.zalvavel.services.common.webcomm.api.ApiServiceException;

/**
 * Thrown by the management API client; ApiExceptionHandler builds it with the server's answer as its reason.
 */
public class ManagementApiServiceException extends ApiServiceException {

    /**
     * @param message what the client was doing
     * @param reason  the server's answer, or the client failure when there was no answer
     * @param cause   the client failure
     */
    public ManagementApiServiceException(String message, Throwable reason, Throwable cause) {
        super(message, reason, cause);
    }
}
