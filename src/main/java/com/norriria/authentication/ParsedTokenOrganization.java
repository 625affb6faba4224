/*
 * Turns the tenant object of a decoded token into one ParsedTokenOrganization per key, where the
 * key is the SSO organization ID and the value holds an optional name and optional TENANT_ID
 * attributes. fromJson fails with IllegalArgumentException for an empty object or any malformed
 * entry, and ParsedToken wraps that failure again.
 */
package com.norriria.authentication;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;

/**
 * Utility class to help parsing the JSON string representation of a token organization
 */
public class ParsedTokenOrganization {
    private static final String ORGANIZATION_NAME_KEY = "name";
    private static final String ATTRIBUTES_KEY = "attributes";
    private static final String TENANT_IDS_KEY = "TENANT_ID";

    private final String ssoOrganizationId;
    private final String organizationName;
    private final List<String> tenantIds;

    public ParsedTokenOrganization(String ssoOrganizationId, String organizationName, List<String> tenantIds) {
        this.ssoOrganizationId = ssoOrganizationId;
        this.organizationName = organizationName;
        // A null list becomes empty so getTenantIds never returns null.
        this.tenantIds = tenantIds != null ? tenantIds : new ArrayList<>();
    }

    public static List<ParsedTokenOrganization> fromJson(final JsonObject tenantObject) {
        Set<String> keys = tenantObject.keySet();
        if (keys.isEmpty()) {
            // An empty tenant object is treated as malformed rather than as having no
            // organizations.
            throw new IllegalArgumentException("No tenant organizations found in token JSON object.");
        }

        List<ParsedTokenOrganization> organizations = new ArrayList<>();

        try {
            // Organizations come out in the JSON object's key order. Example:
            // {"org1":{"name":"A","attributes":{"TENANT_ID":["t1","t2"]}}} yields org1 with name A
            // and tenant IDs t1 and t2.
            for (String key : keys) {
                // A value that is not a JSON object throws here and aborts the whole parse.
                JsonObject organizationObject = tenantObject.getAsJsonObject(key);

                String ssoOrganizationId = key;
                String organizationName = organizationObject.has(ORGANIZATION_NAME_KEY) ?
                        organizationObject.get(ORGANIZATION_NAME_KEY).getAsString() : null;

                List<String> tenantIds = new ArrayList<>();

                if (organizationObject.has(ATTRIBUTES_KEY)) {
                    JsonObject attributesObject = organizationObject.getAsJsonObject(ATTRIBUTES_KEY);
                    if (attributesObject.has(TENANT_IDS_KEY)) {
                        JsonElement tenantIdElement = attributesObject.get(TENANT_IDS_KEY);

                        // TENANT_ID may be an array or a single value; a JSON null or nested
                        // object is ignored and leaves the list empty, while non-primitive array
                        // elements throw.
                        if (tenantIdElement.isJsonArray()) {
                            JsonArray tenantIdsArray = tenantIdElement.getAsJsonArray();
                            for (JsonElement element : tenantIdsArray) {
                                tenantIds.add(element.getAsString());
                            }
                        } else if (tenantIdElement.isJsonPrimitive()) {
                            tenantIds.add(tenantIdElement.getAsString());
                        }
                    }
                }

                organizations.add(new ParsedTokenOrganization(ssoOrganizationId, organizationName, tenantIds));
            }
        } catch (Exception e) {
            // Wrapping keeps the original cause while giving one exception type for all malformed
            // input.
            throw new IllegalArgumentException("Failed to parse tenant information from token JSON object. Reason: " + e.getMessage(), e);
        }

        return organizations;
    }

    public String getSsoOrganizationId() {
        return ssoOrganizationId;
    }

    public String getOrganizationName() {
        return organizationName;
    }

    @Deprecated
    public List<String> getTenantIds() {
        return Collections.unmodifiableList(tenantIds);
    }
}
