/*
 * A UserContext kept in fields. Tenant, user and access token are fixed by the constructor, while
 * offline token, names and roles are set later through setters and can change. Each getter returns
 * its field as it stands, so getRoles hands out the stored set itself, and a caller that changes
 * that set changes this context.
 */
package com.norriria.usercontext;

import java.util.Collections;
import java.util.Set;

public class UserContextImpl implements UserContext {

    private final String tenantId;
    private final String userId;
    private final String accessToken;
    private String offlineToken;
    private String firstName;
    private String lastName;
    /**
     * Starts as an immutable empty set, so getRoles gives an empty set rather than null until
     * setRoles is called, and adding to it throws.
     */
    private Set<String> roles = Collections.emptySet();

    public UserContextImpl(String tenantId, String userId, String accessToken) {
        this.tenantId = tenantId;
        this.userId = userId;
        this.accessToken = accessToken;
    }

    @Override
    public String getTenantId() {
        return tenantId;
    }

    @Override
    public String getUserId() {
        return userId;
    }

    @Override
    public String getAccessToken() {
        return accessToken;
    }

    @Override
    public String getOfflineToken() {
        return offlineToken;
    }

    public void setOfflineToken(String offlineToken) {
        this.offlineToken = offlineToken;
    }

    @Override
    public String getFirstName() {
        return firstName;
    }

    public void setFirstName(String firstName) {
        this.firstName = firstName;
    }

    @Override
    public String getLastName() {
        return lastName;
    }

    public void setLastName(String lastName) {
        this.lastName = lastName;
    }

    @Override
    public Set<String> getRoles() {
        return roles;
    }

    public void setRoles(Set<String> roles) {
        this.roles = roles;
    }
}
