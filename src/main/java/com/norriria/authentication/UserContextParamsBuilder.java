/*
 * Collects the fields of UserContextParams step by step through chained with* setters and creates
 * the instance in build. Tenant, realm, SSO organization ID and authentication URL come from the
 * generic base builder; the token fields, client IDs and public key are held here. build is the
 * only place that checks anything, and it demands an offline token or an access token. The builder
 * keeps its state after build, so it can produce several instances, and a later setter call
 * replaces an earlier value.
 */
package com.norriria.authentication;

import org.apache.commons.lang3.StringUtils;
import org.keycloak.representations.AccessToken;

/**
 * Class used to build {@link UserContextParams} instance
 */
public class UserContextParamsBuilder extends AuthenticationParamsBuilder<UserContextParamsBuilder> {
    private String offlineToken;
    private String accessToken;
    /**
     * Stored as given; build does not check that it matches accessToken.
     */
    private AccessToken parsedAccessToken;
    private String authenticationClientId;
    private String offlineTokenClientId;
    private String publicKey;

    /**
     * @param tenantId see {@link AuthenticatorParams#tenantId}
     */
    public UserContextParamsBuilder(String tenantId) {
        super(tenantId);
    }


    /**
     * @param offlineToken see {@link UserContextParams#offlineToken}
     * @return an instance of current builder with defined offline token
     */
    public UserContextParamsBuilder withOfflineToken(String offlineToken) {
        // Each setter returns this for chaining; passing null clears the value.
        this.offlineToken = offlineToken;
        return this;
    }

    /**
     * @param accessToken see {@link UserContextParams#accessToken}
     * @return an instance of current builder with defined access token
     */
    public UserContextParamsBuilder withAccessToken(String accessToken) {
        this.accessToken = accessToken;
        return this;
    }

    /**
     * @param parsedAccessToken see {@link UserContextParams#parsedAccessToken}
     * @return an instance of current builder with defined parsed access token
     */
    public UserContextParamsBuilder withParsedAccessToken(AccessToken parsedAccessToken) {
        this.parsedAccessToken = parsedAccessToken;
        return this;
    }

    /**
     * @param authenticationClientId see {@link UserContextParams#authenticationClientId}
     * @return an instance of current builder with defined (authentication) client id
     */
    public UserContextParamsBuilder withAuthenticationClientId(String authenticationClientId) {
        this.authenticationClientId = authenticationClientId;
        return this;
    }

    /**
     * @param offlineTokenClientId see {@link UserContextParams#offlineTokenClientId}
     * @return an instance of current builder with defined offline token client id
     */
    public UserContextParamsBuilder withOfflineTokenClientId(String offlineTokenClientId) {
        this.offlineTokenClientId = offlineTokenClientId;
        return this;
    }

    /**
     * @param publicKey see {@link UserContextParams#publicKey }
     * @return an instance of current builder with defined public key
     */
    public UserContextParamsBuilder withPublicKey(String publicKey) {
        this.publicKey = publicKey;
        return this;
    }

    /**
     * Generate an instance of {@link UserContextParams} based on current builder state.
     *
     * @return a new instance of {@link UserContextParams}
     * @throws IllegalArgumentException in case both offline token and access token are not provided
     */
    public UserContextParams build() {
        // StringUtils.isEmpty treats null and "" as missing, but a whitespace-only string passes.
        // Example: offline token null with access token "abc" builds, while both null or both ""
        // throw.
        if (StringUtils.isEmpty(offlineToken) && StringUtils.isEmpty(accessToken)) {
            throw new IllegalArgumentException("offlineToken or accessToken should be provided");
        }

        // Argument order must match the UserContextParams constructor; every field passes through
        // unchanged, including a null parsed token, client IDs or public key.
        return new UserContextParams(tenantId, realmName, ssoOrganizationId, authenticationUrl, offlineToken, accessToken, parsedAccessToken, authenticationClientId, offlineTokenClientId, publicKey);
    }
}
