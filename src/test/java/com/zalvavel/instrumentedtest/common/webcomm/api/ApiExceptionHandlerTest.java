/*
 * Checks the reason handleException builds from a server answer: a plain body becomes its trimmed
 * text, and an empty body becomes the status code and reason phrase.
 */
package com.zalvavel.instrumentedtest.common.webcomm.api;

import static org.junit.jupiter.api.Assertions.assertEquals;

import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import java.nio.charset.StandardCharsets;

import org.junit.jupiter.api.Test;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpStatus;
import org.springframework.web.client.HttpStatusCodeException;
import org.springframework.web.client.HttpServerErrorException;

class ApiExceptionHandlerTest {

    /**
     * This is the exception class handed to handleException. It passes message, reason and cause
     * through to ApiServiceException.
     */
    static class ClientException extends ApiServiceException {
        public ClientException(String message, Throwable reason, Throwable cause) {
            super(message, reason, cause);
        }
    }

    /**
     * The answer is a 503 whose body arrives as UTF-8 bytes, as a server error from the REST
     * client would.
     */
    private static HttpStatusCodeException answer(String body) {
        return HttpServerErrorException.create(HttpStatus.SERVICE_UNAVAILABLE, "Service Unavailable", HttpHeaders.EMPTY,
                body.getBytes(StandardCharsets.UTF_8), StandardCharsets.UTF_8);
    }

    @Test
    void aPlainOrEmptyAnswerIsShownAsItCame() {
        assertEquals("management not found", ApiExceptionHandler.handleException(answer(" management not found\n"),
                ClientException.class, "m").getReason().getMessage());
        assertEquals("503 Service Unavailable", ApiExceptionHandler.handleException(answer(""),
                ClientException.class, "m").getReason().getMessage());
    }
}
