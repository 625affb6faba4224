package com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.keycloak;

import com.zalvavel.instrumentedtest.managementservice.securityapi.authentication.IAuthenticationToken;

/**
 * The security token (an offline token of the identity server) a user gives for a cloud.
 */
public class KeyCloakAuthenticationToken implements IAuthenticationToken {

    private final String cloudURL;
    private final String securityToken;

    public KeyCloakAuthenticationToken(String cloudURL, String securityToken) {
        this.cloudURL = cloudURL;
        this.securityToken = securityToken;
    }

    public String getCloudURL() {
        return cloudURL;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    @Override
    public String getToken() {
        return securityToken;
    }

    @Override
    public String toString() {
        // The token itself is left out, since it is a secret.
        return "KeyCloakAuthenticationToken{cloudURL='" + cloudURL + "'}";
    }
}
