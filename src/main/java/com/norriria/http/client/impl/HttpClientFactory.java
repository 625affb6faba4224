/*
 * Builds PerfectoHttpClients. A client built with a tenant sends it in the tenant id header, and
 * one built with an access token sends it as a bearer authorization header (header names from
 * AuthenticatorUtils). The connection time-out is in milliseconds.
 */
package com.norriria.http.client.impl;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.http.client.api.PerfectoHttpClient;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import shadow.org.apache.http.Header;
import shadow.org.apache.http.client.config.RequestConfig;
import shadow.org.apache.http.impl.client.HttpClients;
import shadow.org.apache.http.message.BasicHeader;

/**
 * Holds no state apart from the injected AuthenticatorUtils, so one Spring instance can hand out
 * any number of builders.
 */
@Component
public class HttpClientFactory {

    @Autowired
    private AuthenticatorUtils authenticatorUtils;

    public Builder builder() {
        return new Builder();
    }

    /**
     * Builder is an inner class so that build reaches the factory's injected AuthenticatorUtils. A
     * factory made with new has none, and build then throws NullPointerException once a tenant or
     * token is set.
     */
    public class Builder {

        /**
         * -1 leaves the connect time-out unset in RequestConfig, so the underlying default applies
         * until withConnectionTimeOut is called.
         */
        private int connectionTimeOut = -1;
        private String tenant;
        private String accessToken;

        public Builder withConnectionTimeOut(int connectionTimeOut) {
            this.connectionTimeOut = connectionTimeOut;
            return this;
        }

        public Builder withTenant(String tenant) {
            this.tenant = tenant;
            return this;
        }

        public Builder withAccessToken(String accessToken) {
            this.accessToken = accessToken;
            return this;
        }

        /**
         * Each call makes a new underlying client with the headers as they stand at that moment,
         * so later builder changes do not reach clients already built.
         */
        public PerfectoHttpClient build() {
            List<Header> headers = new ArrayList<>();
            // A null tenant or token adds no header at all rather than an empty one.
            if (tenant != null) {
                headers.add(new BasicHeader(authenticatorUtils.getTenantIdHeader(), tenant));
            }
            if (accessToken != null) {
                headers.add(new BasicHeader(authenticatorUtils.getAuthorizationHeader(), authenticatorUtils.createAuthenticationHeader(accessToken)));
            }
            return new PerfectoHttpClient(HttpClients.custom()
                    .setDefaultRequestConfig(RequestConfig.custom().setConnectTimeout(connectionTimeOut).build())
                    .setDefaultHeaders(headers)
                    .build());
        }
    }
}
