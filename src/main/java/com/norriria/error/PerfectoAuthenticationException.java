/*
 * A token could not be got, parsed or accepted.
 */
package com.norriria.error;

import com.norriria.common.error.PerfectoException;

public class PerfectoAuthenticationException extends PerfectoException {

    public PerfectoAuthenticationException(String message) {
        super(message);
    }

    public PerfectoAuthenticationException(String message, Throwable cause) {
        super(message, cause);
    }
}
