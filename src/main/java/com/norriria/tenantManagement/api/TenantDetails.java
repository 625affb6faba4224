/*
 * Holds one tenant's details as a mutable bean; TenantManagementClient asks its HTTP client for a
 * response of this type. Identity rests on tenantId alone: equals and hashCode ignore every other
 * field, so two records with the same tenantId but different state, URLs or region are equal. The
 * region is stored as a raw code string and converted to PerfectoAwsRegion only when it is read.
 */
package com.norriria.tenantManagement.api;

import com.norriria.model.region.PerfectoAwsRegion;

import org.apache.commons.lang3.builder.EqualsBuilder;
import org.apache.commons.lang3.builder.HashCodeBuilder;
import org.apache.commons.lang3.builder.ToStringBuilder;
import org.apache.commons.lang3.builder.ToStringStyle;

public class TenantDetails {

    /**
     * Separate from tenantId; only tenantId takes part in equality.
     */
    private String id;
    private String tenantId;
    private String externalTenantId;
    private String mcmUrl;
    private TenantState tenantState;
    /**
     * Left out of toString, so it does not appear in log lines that print this object, such as
     * TenantManagementClient's info log.
     */
    private String keycloakPublicKey;
    private String domain;
    private String subDomain;
    private String regionCode;
    private String keycloakUrl;
    /**
     * Boxed, so null means unset, which is different from false.
     */
    private Boolean basic;
    private String accountName;
    private TenantEncryption tenantEncryption;

    /**
     * Still stored and still printed by toString alongside ssoOrganizationId.
     */
    @Deprecated
    private String ssoTenantId;
    private String ssoOrganizationId;


    public String getKeycloakPublicKey() {
        return keycloakPublicKey;
    }

    public void setKeycloakPublicKey(String keycloakPublicKey) {
        this.keycloakPublicKey = keycloakPublicKey;
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTenantId() {
        return tenantId;
    }

    public void setTenantId(String tenantId) {
        this.tenantId = tenantId;
    }

    public String getExternalTenantId() {
        return externalTenantId;
    }

    public void setExternalTenantId(String externalTenantId) {
        this.externalTenantId = externalTenantId;
    }

    public TenantState getTenantState() {
        return tenantState;
    }

    public void setTenantState(TenantState tenantState) {
        this.tenantState = tenantState;
    }

    public String getMcmUrl() {
        return mcmUrl;
    }

    public void setMcmUrl(String mcmUrl) {
        this.mcmUrl = mcmUrl;
    }

    public String getDomain() {
        return domain;
    }

    public void setDomain(String domain) {
        this.domain = domain;
    }

    public String getSubDomain() {
        return subDomain;
    }

    public void setSubDomain(String subDomain) {
        this.subDomain = subDomain;
    }

    /**
     * Converts on every call, so the getter returns a different type from the String the setter
     * takes. An unset code gives null; how an unrecognised code is handled is up to
     * PerfectoAwsRegion.fromCode.
     */
    public PerfectoAwsRegion getRegionCode() {
        if(regionCode != null) {
            return PerfectoAwsRegion.fromCode(regionCode);
        }

        return null;
    }

    public void setRegionCode(String regionCode) {
        this.regionCode = regionCode;
    }

    public String getKeycloakUrl() {
        return keycloakUrl;
    }

    public void setKeycloakUrl(String keycloakUrl) {
        this.keycloakUrl = keycloakUrl;
    }

    public TenantEncryption getTenantEncryption() {
        return tenantEncryption;
    }

    public void setTenantEncryption(TenantEncryption tenantEncryption) {
        this.tenantEncryption = tenantEncryption;
    }

    public Boolean getBasic() {
        return basic;
    }

    public void setBasic(Boolean basic) {
        this.basic = basic;
    }

    public String getAccountName() {
        return accountName;
    }

    public void setAccountName(String accountName) {
        this.accountName = accountName;
    }

    @Deprecated
    public String getSsoTenantId() {
        return ssoTenantId;
    }

    @Deprecated
    public void setSsoTenantId(String ssoTenantId) {
        this.ssoTenantId = ssoTenantId;
    }

    public String getSsoOrganizationId() {
        return ssoOrganizationId;
    }

    public void setSsoOrganizationId(String ssoOrganizationId) {
        this.ssoOrganizationId = ssoOrganizationId;
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        // Compares exact classes, so an instance of a subclass is never equal to a plain
        // TenantDetails, even with the same tenantId.
        if (o == null || getClass() != o.getClass()) return false;

        TenantDetails that = (TenantDetails) o;

        // Equality uses only tenantId, matching hashCode; two records whose tenantId is null are
        // equal to each other.
        return new EqualsBuilder()
                .append(tenantId, that.tenantId)
                .isEquals();
    }

    @Override
    public int hashCode() {
        // Both seeds must be odd or HashCodeBuilder throws IllegalArgumentException. Hashing only
        // tenantId keeps this consistent with equals, so changing tenantId on an object already in
        // a hash set or map makes it unreachable there.
        return new HashCodeBuilder(17, 37)
                .append(tenantId)
                .toHashCode();
    }

    @Override
    public String toString() {
        // Prints regionCode as the raw string rather than the converted region, and leaves out
        // keycloakPublicKey.
        return new ToStringBuilder(this, ToStringStyle.SHORT_PREFIX_STYLE)
                .append("id", id)
                .append("tenantId", tenantId)
                .append("externalTenantId", externalTenantId)
                .append("regionCode", regionCode)
                .append("mcmUrl", mcmUrl)
                .append("domain", domain)
                .append("subDomain", subDomain)
                .append("tenantState", tenantState)
                .append("keycloakUrl", keycloakUrl)
                .append("basic", basic)
                .append("accountName", accountName)
                .append("tenantEncryption", tenantEncryption)
                .append("ssoTenantId", ssoTenantId)
                .append("ssoOrganizationId", ssoOrganizationId)
                .toString();
    }
}
