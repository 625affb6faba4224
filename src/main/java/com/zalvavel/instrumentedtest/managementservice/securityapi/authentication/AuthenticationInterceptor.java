/*
 * Adds the authorization header to each request of a Spring rest template. The token is read from
 * IAuthenticationToken when each request is made, so setAuthenticationToken must be called before
 * the first request.
 */
package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

import com.norriria.authentication.AuthenticatorUtils;

import java.io.IOException;

import org.springframework.http.HttpRequest;
import org.springframework.http.client.ClientHttpRequestExecution;
import org.springframework.http.client.ClientHttpRequestInterceptor;
import org.springframework.http.client.ClientHttpResponse;

/**
 * Puts the authentication token on every request of the rest template it is added to, as the authorization header
 * AuthenticatorUtils names and forms.
 */
public class AuthenticationInterceptor implements ClientHttpRequestInterceptor {

    private final AuthenticatorUtils authenticatorUtils = new AuthenticatorUtils();

    /**
     * getToken is called on every request, so a token object whose value changes is picked up
     * without a new interceptor.
     */
    private IAuthenticationToken authenticationToken;

    @Override
    public ClientHttpResponse intercept(HttpRequest request, byte[] body, ClientHttpRequestExecution execution) throws IOException {
        // set replaces any authorization header the request already has.
        request.getHeaders().set(authenticatorUtils.getAuthorizationHeader(), authenticatorUtils.createAuthenticationHeader(authenticationToken.getToken()));
        return execution.execute(request, body);
    }

    public void setAuthenticationToken(IAuthenticationToken authenticationToken) {
        this.authenticationToken = authenticationToken;
    }
}
