/*
 * Builds ValidateAccessTokenParams from a tenant ID and access token given up front, an optional
 * public key, and the realm, organization and URL held by the base builder.
 */
package com.norriria.authentication;

/**
 * Class used to build {@link ValidateAccessTokenParams} instance
 */
public class ValidateAccessTokenParamsBuilder extends AuthenticationParamsBuilder<ValidateAccessTokenParamsBuilder> {

    private String publicKey;
    private String accessToken;

    /**
     * @param tenantId    see {@link ValidateAccessTokenParams#tenantId}
     * @param accessToken see {@link ValidateAccessTokenParams#accessToken}
     */
    public ValidateAccessTokenParamsBuilder(String tenantId, String accessToken) {
        super(tenantId);
        // The access token can only be set here, since this builder has no setter for it.
        this.accessToken = accessToken;
    }

    /**
     * @param publicKey see {@link ValidateAccessTokenParams#publicKey}
     * @return an instance of current builder with defined public key
     */
    public ValidateAccessTokenParamsBuilder withPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    /**
     * Generate an instance of {@link ValidateAccessTokenParams} based on current builder state.
     *
     * @return a new instance of {@link ValidateAccessTokenParams}
     */
    public ValidateAccessTokenParams build() {
        // Uses the constructor that takes the realm explicitly, so the realm comes from the
        // builder's state instead of being copied from the tenant ID; nothing is validated.
        return new ValidateAccessTokenParams(tenantId, realmName, authenticationUrl, publicKey, accessToken, ssoOrganizationId);
    }
}
