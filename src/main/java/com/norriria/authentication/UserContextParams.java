/*
 * Holds the inputs for building a user context: the base tenant, realm, organization and URL
 * values plus an offline token or access token, an optionally pre-parsed access token, two client
 * IDs and a public key. Instances are normally made by UserContextParamsBuilder, which demands at
 * least one token; this constructor checks nothing. equals and hashCode compare the token strings,
 * client IDs and public key together with the superclass values, but not the parsed token.
 */
package com.norriria.authentication;

import java.util.Objects;

import org.keycloak.representations.AccessToken;

/**
 * Class used to hold parameters for {@link Authenticator#getUserContext(UserContextParams)}
 */
public class UserContextParams extends AuthenticatorParams {
    private String offlineToken;
    private String accessToken;
    /**
     * Left out of equals and hashCode, so it does not affect whether two instances are equal.
     */
    private AccessToken parsedAccessToken;
    private String authenticationClientId;
    private String offlineTokenClientId;
    private String publicKey;

    /**
     * @param tenantId               see {@link AuthenticatorParams#tenantId}
     * @param realmName              the realm name
     * @param authenticationUrl      see {@link AuthenticatorParams#authenticationUrl}
     * @param offlineToken           see {@link UserContextParams#offlineToken}
     * @param accessToken            see {@link UserContextParams#accessToken}
     * @param parsedAccessToken      see {@link UserContextParams#parsedAccessToken}
     * @param authenticationClientId see {@link UserContextParams#authenticationClientId}
     * @param offlineTokenClientId   see {@link UserContextParams#offlineTokenClientId}
     */
    public UserContextParams(String tenantId,
                             String realmName,
                             String ssoOrganizationId,
                             String authenticationUrl,
                             String offlineToken,
                             String accessToken,
                             AccessToken parsedAccessToken,
                             String authenticationClientId,
                             String offlineTokenClientId,
                             String publicKey) {
        // Base arguments go in the order tenant, realm, SSO organization ID, authentication URL.
        super(tenantId, realmName, ssoOrganizationId, authenticationUrl);
        this.offlineToken = offlineToken;
        this.accessToken = accessToken;
        this.parsedAccessToken = parsedAccessToken;
        this.authenticationClientId = authenticationClientId;
        this.offlineTokenClientId = offlineTokenClientId;
        this.publicKey = publicKey;
    }

    /**
     * Offline token used to refresh the access token.
     * Either {@link UserContextParams#offlineToken} or  {@link UserContextParams#accessToken} should be provided.
     */
    public String getOfflineToken() {
        return offlineToken;
    }

    /**
     * An already parsed access token to retrieve some of the user context details.
     */
    public AccessToken getParsedAccessToken() {
        return parsedAccessToken;
    }

    /**
     * An already issued access token to retrieve some of the user context details.
     * Either {@link UserContextParams#offlineToken} or  {@link UserContextParams#accessToken} should be provided.
     */
    public String getAccessToken() {
        return accessToken;
    }

    /**
     * The client id used for authentication.
     */
    public String getAuthenticationClientId() {
        return authenticationClientId;
    }

    /**
     * The client id used to generate an offline token
     */
    public String getOfflineTokenClientId() {
        return offlineTokenClientId;
    }

    /**
     * The public key used to decode the access token
     */
    public String getPublicKey() {
        return publicKey;
    }

    /**
     * Check if UserContextParams instances are identical
     * both instances should have the same token content
     *
     * @param o instance to compare with
     * @return true if instances not null and both have the same token content
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        // The superclass comparison runs first, so differing base values make instances unequal
        // regardless of their tokens.
        if (!super.equals(o)) {
            return false;
        }
        UserContextParams that = (UserContextParams) o;
        // parsedAccessToken is not compared: two instances with the same access token string but
        // different parsed objects are equal.
        return Objects.equals(offlineToken, that.offlineToken) && Objects.equals(accessToken, that.accessToken) && Objects.equals(authenticationClientId, that.authenticationClientId) && Objects.equals(offlineTokenClientId, that.offlineTokenClientId) && Objects.equals(publicKey, that.publicKey);
    }

    /**
     * @return hash code based on UserContextParams token info
     */
    @Override
    public int hashCode() {
        // Combines the superclass hash with the same fields equals compares, leaving out
        // parsedAccessToken, so the two methods stay consistent.
        return Objects.hash(super.hashCode(), offlineToken, accessToken, authenticationClientId, offlineTokenClientId, publicKey);
    }
}
