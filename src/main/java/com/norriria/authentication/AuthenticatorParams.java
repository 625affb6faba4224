/*
 * Carries the tenant, realm, SSO organization and authentication URL for an authenticator. The
 * fields are set once in the constructor and only read afterward, and equality and hashing cover
 * all four.
 */
package com.norriria.authentication;

import java.util.Objects;

public abstract class AuthenticatorParams
{
    private String tenantId;
    private String authenticationUrl;
    private String realmName;
    private String ssoOrganizationId;

    public AuthenticatorParams(String tenantId, String realmName, String ssoOrganizationId, String authenticationUrl)
    {
        // Only the tenant id is normalized, so params built from differently written ids that
        // normalize alike compare equal.
        this.tenantId = TenantIdNormalizer.normalizeTenantId(tenantId);
        this.authenticationUrl = authenticationUrl;
        this.realmName = realmName;
        this.ssoOrganizationId = ssoOrganizationId;
    }

    public String getTenantId() {
        return tenantId;
    }

    public String getAuthenticationUrl() {
        return authenticationUrl;
    }

    public String getRealmName() {
        return realmName;
    }

    public String getSsoOrganizationId() {
        return ssoOrganizationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Requires the exact same runtime class, so instances of two different subclasses with
        // equal fields are never equal.
        if (o == null || getClass() != o.getClass()) return false;
        AuthenticatorParams that = (AuthenticatorParams) o;
        return Objects.equals(tenantId, that.tenantId) && Objects.equals(authenticationUrl, that.authenticationUrl) && Objects.equals(realmName, that.realmName) && Objects.equals(ssoOrganizationId, that.ssoOrganizationId);
    }

    @Override
    public int hashCode() {
        return Objects.hash(tenantId, authenticationUrl, realmName, ssoOrganizationId);
    }

}
