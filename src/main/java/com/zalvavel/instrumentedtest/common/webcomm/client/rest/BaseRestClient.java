package com.zalvavel.instrumentedtest.common.webcomm.client.rest;

import org.springframework.web.client.RestTemplate;

/**
 * A REST client: the URL its calls start with and the template that makes them.
 */
public abstract class BaseRestClient {

    protected String baseUrl;

    protected RestTemplate restTemplate;

    protected BaseRestClient(String baseUrl, RestTemplate restTemplate) {
        this.baseUrl = baseUrl;
        this.restTemplate = restTemplate;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }
}
