/*
 * Holds the inputs for validating an access token: the base tenant, realm, SSO organization ID and
 * authentication URL plus the public key and the token itself. The two constructors differ only in
 * whether the realm is given or copied from the tenant ID. equals and hashCode add the key and
 * token to the superclass comparison.
 */
package com.norriria.authentication;

import java.util.Objects;

/**
 * Class used to hold parameters for {@link Authenticator#validateAccessToken(ValidateAccessTokenParams)}
 */
public class ValidateAccessTokenParams extends AuthenticatorParams {
    private String publicKey;
    /**
     * Package-private, unlike publicKey, so classes in this package can read or set it directly.
     */
    String accessToken;

    /**
     * @param tenantId          see {@link AuthenticatorParams#tenantId}
     * @param authenticationUrl see {@link AuthenticatorParams#authenticationUrl}
     * @param publicKey         see {@link ValidateAccessTokenParams#publicKey}
     * @param accessToken       see {@link ValidateAccessTokenParams#accessToken}
     */
    public ValidateAccessTokenParams(String tenantId, String authenticationUrl, String publicKey, String accessToken, String ssoOrganizationId) {
        // The tenant ID doubles as the realm name here; for example, tenant t1 yields realm t1.
        super(tenantId, tenantId, ssoOrganizationId, authenticationUrl);
        this.publicKey = publicKey;
        this.accessToken = accessToken;
    }

    public ValidateAccessTokenParams(String tenantId, String realmName, String authenticationUrl, String publicKey, String accessToken, String ssoOrganizationId) {
        super(tenantId, realmName, ssoOrganizationId, authenticationUrl);
        this.publicKey = publicKey;
        this.accessToken = accessToken;
    }

    /**
     * Public key is used in the validation of the access token.
     */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * The access token used to extract the details
     */
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        if (!super.equals(o)) {
            return false;
        }
        ValidateAccessTokenParams that = (ValidateAccessTokenParams) o;
        // Both key and token must match, on top of the superclass values.
        return Objects.equals(publicKey, that.publicKey) && Objects.equals(accessToken, that.accessToken);
    }

    @Override
    public int hashCode() {
        return Objects.hash(super.hashCode(), publicKey, accessToken);
    }
}
