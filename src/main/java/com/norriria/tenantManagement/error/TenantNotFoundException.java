/*
 * Tenant management holds no tenant with this id.
 */
package com.norriria.tenantManagement.error;

import com.norriria.common.error.PerfectoException;

public class TenantNotFoundException extends PerfectoException {

    public TenantNotFoundException(String tenantId) {
        super("Tenant not found: " + tenantId);
    }
}
