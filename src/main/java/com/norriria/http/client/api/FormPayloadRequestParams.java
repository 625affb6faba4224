/*
 * A request whose body is a URL-encoded form of the given fields.
 */
package com.norriria.http.client.api;

import java.util.Map;

public class FormPayloadRequestParams extends RequestParams {

    private final Map<String, Object> formParams;

    public FormPayloadRequestParams(String url, Map<String, Object> formParams) {
        super(url);
        this.formParams = formParams;
    }

    public Map<String, Object> getFormParams() {
        return formParams;
    }
}
