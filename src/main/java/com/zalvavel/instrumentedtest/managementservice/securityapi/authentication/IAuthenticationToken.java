package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication;

/**
 * A token that authenticates the calls of an API client.
 */
public interface IAuthenticationToken {

    /**
     * @return the token as sent in the authorization header
     */
    String getToken();
}
