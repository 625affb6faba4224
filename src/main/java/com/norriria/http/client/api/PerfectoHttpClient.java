/*
 * Sends GET requests and form POSTs and reads the JSON answers into the given class; an empty answer
 * gives null. An answer with an error status (400 and above) becomes a PerfectoException carrying
 * that status; a failure to connect or read becomes an UncheckedIOException. HttpClientFactory
 * builds it with its time-out and headers.
 */
package com.norriria.http.client.api;

import com.google.gson.Gson;
import com.norriria.common.error.PerfectoException;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import org.apache.commons.lang3.StringUtils;

import shadow.org.apache.http.NameValuePair;
import shadow.org.apache.http.StatusLine;
import shadow.org.apache.http.client.entity.UrlEncodedFormEntity;
import shadow.org.apache.http.client.methods.CloseableHttpResponse;
import shadow.org.apache.http.client.methods.HttpGet;
import shadow.org.apache.http.client.methods.HttpPost;
import shadow.org.apache.http.client.methods.HttpUriRequest;
import shadow.org.apache.http.impl.client.CloseableHttpClient;
import shadow.org.apache.http.message.BasicNameValuePair;
import shadow.org.apache.http.util.EntityUtils;

/**
 * Both request kinds go through send, so GET and POST share the same body reading, status check
 * and error wrapping.
 */
public class PerfectoHttpClient {

    /**
     * One Gson instance serves every call; a built Gson can be shared between threads.
     */
    private static final Gson GSON = new Gson();

    private final CloseableHttpClient httpClient;

    public PerfectoHttpClient(CloseableHttpClient httpClient) {
        this.httpClient = httpClient;
    }

    public <T> T sendGetRequest(RequestParams requestParams, Class<T> responseClass) {
        return send(new HttpGet(requestParams.getUrl()), responseClass);
    }

    public <T> T sendPostRequest(FormPayloadRequestParams requestParams, Class<T> responseClass) {
        List<NameValuePair> form = new ArrayList<>();
        // Each value is turned into text with String.valueOf, so a null value is sent as the text
        // "null". Fields go out in the map's iteration order.
        requestParams.getFormParams().forEach((name, value) -> form.add(new BasicNameValuePair(name, String.valueOf(value))));
        HttpPost post = new HttpPost(requestParams.getUrl());
        post.setEntity(new UrlEncodedFormEntity(form, StandardCharsets.UTF_8));
        return send(post, responseClass);
    }

    private <T> T send(HttpUriRequest request, Class<T> responseClass) {
        // Closing the response in try-with-resources frees its connection, also when the status
        // check throws.
        try (CloseableHttpResponse response = httpClient.execute(request)) {
            // The body is read before the status is checked so that an error's message can include
            // it.
            String body = response.getEntity() == null ? null : EntityUtils.toString(response.getEntity(), StandardCharsets.UTF_8);
            StatusLine status = response.getStatusLine();
            // Example: a 404 answer throws a PerfectoException whose
            // getResponseStatus().getStatusCode() is 404, while any code below 400 goes on to be
            // parsed.
            if (status.getStatusCode() >= 400) {
                throw new PerfectoException(request.getMethod() + " " + request.getURI() + " answered " + status + ": " + body, status);
            }
            // A blank body, as with a 204 answer, gives null without calling Gson.
            return StringUtils.isBlank(body) ? null : GSON.fromJson(body, responseClass);
        } catch (IOException e) {
            throw new UncheckedIOException(request.getMethod() + " " + request.getURI() + " failed", e);
        }
    }
}
