/*
 * The target URL of a request; FormPayloadRequestParams adds a form body.
 */
package com.norriria.http.client.api;

public class RequestParams {

    private final String url;

    public RequestParams(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }
}
