/*
 * Carries the tenant, realm and authentication URL needed to fetch a realm's public key.
 */
package com.norriria.authentication;

/**
 * Class used to hold parameters for fetching the realm's public key
 */
public class PublicKeyParams extends AuthenticatorParams {
    /**
     * @param tenantId          see {@link AuthenticatorParams#tenantId}
     * @param realmName         the realm name
     * @param authenticationUrl see {@link AuthenticatorParams#authenticationUrl}
     */
    public PublicKeyParams(String tenantId, String realmName, String authenticationUrl) {
        // No SSO organization ID applies here, so null is passed in its place.
        super(tenantId, realmName, null, authenticationUrl);
    }
}
