/*
 * A tenant's life state: active, suspended or deleted.
 */
package com.norriria.tenantManagement.api;

public enum TenantState {
    ACTIVE,
    SUSPENDED,
    DELETED
}
