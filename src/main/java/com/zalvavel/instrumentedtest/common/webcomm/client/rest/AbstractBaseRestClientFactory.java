package com.zalvavel.instrumentedtest.common.webcomm.client.rest;

import com.zalvavel.instrumentedtest.common.webcomm.client.AbstractBaseClientFactory;

import org.springframework.web.client.RestTemplate;

/**
 * A factory of REST clients (base URL and tracking from AbstractBaseClientFactory); restTemplate holds the template
 * of the last client made.
 */
public abstract class AbstractBaseRestClientFactory extends AbstractBaseClientFactory {

    protected RestTemplate restTemplate;
}
