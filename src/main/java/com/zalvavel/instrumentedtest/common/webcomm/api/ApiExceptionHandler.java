package com.zalvavel.instrumentedtest.common.webcomm.api;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.zalvavel.services.common.webcomm.api.ApiServiceException;

import org.springframework.web.client.RestClientException;
import org.springframework.web.client.RestClientResponseException;

/**
 * Turns an error answer of a server into the client's exception, with the server's message as its reason.
 */
public final class ApiExceptionHandler {

    private ApiExceptionHandler() {
    }

    /**
     * @param e       the error answer
     * @param type    the exception to build; it needs a (String message, Throwable reason, Throwable cause)
     *                constructor
     * @param message what the client was doing
     * @return the exception, whose reason's message is the server's message: the "message" of a JSON error body,
     *         else the body, else the status line
     */
    public static <T extends ApiServiceException> T handleException(RestClientResponseException e, Class<T> type, String message) {
        RestClientException reason = new RestClientException(extractServerMessage(e));
        try {
            return type.getConstructor(String.class, Throwable.class, Throwable.class).newInstance(message, reason, e);
        } catch (ReflectiveOperationException re) {
            throw new IllegalArgumentException(type + " has no (String, Throwable, Throwable) constructor", re);
        }
    }

    private static String extractServerMessage(RestClientResponseException e) {
        String body = e.getResponseBodyAsString().trim();
        if (body.isEmpty()) {
            return e.getRawStatusCode() + " " + e.getStatusText();
        }
        try {
            JsonElement json = JsonParser.parseString(body);
            if (json.isJsonObject() && json.getAsJsonObject().has("message")
                    && json.getAsJsonObject().get("message").isJsonPrimitive()) {
                return json.getAsJsonObject().get("message").getAsString();
            }
        } catch (RuntimeException notJson) {
            // a plain text answer is the message itself
        }
        return body;
    }
}
