/*
 * The two encryption settings a tenant can have: on or off.
 */
package com.norriria.tenantManagement.api;

public enum TenantEncryption {
    ENABLED,
    DISABLED
}
