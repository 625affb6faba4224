package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * Gives a new authentication interceptor for each client, so each carries its own token.
 */
public class AuthenticationInterceptorProvider {

    public AuthenticationInterceptor createAuthenticationInterceptor() {
        return new AuthenticationInterceptor();
    }
}
