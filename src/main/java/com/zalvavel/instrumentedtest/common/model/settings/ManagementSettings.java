/*
 * Holds the cloud address and token a management uses, settable through either constructor or the
 * setters, and compared and hashed by both fields.
 */
package com.zalvavel.instrumentedtest.common.model.settings;

import java.util.Objects;

/**
 * The cloud and the security token a management runs with. toString leaves out the token.
 */
public class ManagementSettings {

    private String cloudURL;
    private String securityToken;

    public ManagementSettings() {
    }

    /**
     * Sets both fields in one call; the no-argument constructor leaves both null for a serializer
     * or the setters to fill.
     */
    public ManagementSettings(String cloudURL, String securityToken) {
        this.cloudURL = cloudURL;
        this.securityToken = securityToken;
    }

    public String getCloudURL() {
        return cloudURL;
    }

    public void setCloudURL(String cloudURL) {
        this.cloudURL = cloudURL;
    }

    public String getSecurityToken() {
        return securityToken;
    }

    public void setSecurityToken(String securityToken) {
        this.securityToken = securityToken;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;
        ManagementSettings that = (ManagementSettings) o;
        // The token takes part in equality, so two settings that print identically can still be
        // unequal when only their tokens differ.
        return Objects.equals(cloudURL, that.cloudURL) &&
                Objects.equals(securityToken, that.securityToken);
    }

    @Override
    public int hashCode() {
        // Hashes the same two fields that equals compares, so equal settings get equal hashes.
        return Objects.hash(cloudURL, securityToken);
    }

    @Override
    public String toString() {
        return "ManagementSettings{" +
                "cloudURL='" + cloudURL + '\'' +
                '}';
    }
}
