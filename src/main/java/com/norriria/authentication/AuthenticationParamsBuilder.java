/*
 * Holds the shared authentication settings for a params builder: the tenant id comes in through
 * the constructor and the fluent with-methods set the rest.
 */
package com.norriria.authentication;

public abstract class AuthenticationParamsBuilder<T extends AuthenticationParamsBuilder>
{
    String tenantId;
    String authenticationUrl;
    String realmName;
    String ssoOrganizationId;

    public AuthenticationParamsBuilder(String tenantId) {
        this.tenantId = tenantId;
    }

    public T withAuthenticationUrl(String authenticationUrl) {
        this.authenticationUrl = authenticationUrl;
        // The cast returns the concrete subclass type, so subclass setters stay callable further
        // down the chain.
        return (T)this;
    }

    public T withRealmName(String realmName) {
        this.realmName = realmName;
        return (T)this;
    }

    public T withSsoOrganizationId(String ssoOrganizationId) {
        this.ssoOrganizationId = ssoOrganizationId;
        return (T)this;
    }

}
