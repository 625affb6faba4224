/*
 * Makes a service URL from a base URL template, a tenant id and a path.
 */
package com.norriria.common.http;

import org.apache.commons.lang3.StringUtils;

public final class PerfectoUrlResolver {

    public static final String TENANT_ID_PLACEHOLDER = "{tenantId}";

    private PerfectoUrlResolver() {
    }

    /**
     * Puts the tenant id in place of {tenantId} in the template and joins the path with one slash.
     * Example: "https://{tenantId}.example.com/" with "acme" and "a/b" gives "https://acme.example.com/a/b".
     */
    public static String resolveUrl(String urlTemplate, String tenantId, String suffix) {
        String base = StringUtils.removeEnd(urlTemplate.replace(TENANT_ID_PLACEHOLDER, tenantId), "/");
        return base + "/" + StringUtils.removeStart(suffix, "/");
    }
}
