/*
 * Decodes the payload of a JWT-style token string into an issuer, an authorized party and an
 * optional list of tenant organizations, and answers questions about them. fromJsonString splits
 * the token on dots, Base64URL-decodes the second segment, reads azp and iss, and hands the tenant
 * object to ParsedTokenOrganization.fromJson. Any failure in that chain becomes a
 * PerfectoAuthenticationException carrying the token's tail. getKeycloakUrl and isPerforceToken
 * derive from the issuer URI, and the organization checks run over the organization list.
 */
package com.norriria.authentication;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.norriria.error.PerfectoAuthenticationException;

import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.commons.lang3.StringUtils;

/**
 * Utility class to help parsing the JSON string representation of a token
 */
public class ParsedToken {

    /**
     * Host suffix matched by isPerforceToken.
     */
    private static final String PERFORCE_ID_HOST_SUFFIX = ".perforce.com";
    private static final String TENANT_PROPERTY = "tenant";

    private final String authorizedParty;
    private final URI issuer;
    private final List<ParsedTokenOrganization> organizations;
    private static final Gson gson = new Gson();

    /**
     * Constructor with only mandatory properties
     *
     * @param issuer Token's issuer mandatory property
     * @param authorizedParty Token's authorized party mandatory property
     */
    public ParsedToken(URI issuer, String authorizedParty) {
        this.authorizedParty = authorizedParty;
        this.issuer = issuer;
        // Tokens without tenant data get an empty list, so hasOrganizations returns false rather
        // than failing.
        this.organizations = new ArrayList<>();
    }

    /**
     * Constructor with all properties
     *
     * @param issuer Token's issuer mandatory property
     * @param authorizedParty Token's authorized party mandatory property
     * @param organizations a list of ParsedTokenOrganization
     */
    public ParsedToken(URI issuer, String authorizedParty, List<ParsedTokenOrganization> organizations) {
        this.authorizedParty = authorizedParty;
        this.issuer = issuer;
        // The list is stored as given, not copied.
        this.organizations = organizations;
    }

    /**
     * Create a ParsedToken based on a token as JSON string
     * @param tokenString token as JSON string
     * @return An instance of ParsedToken, initialized with the data from the JSON
     */
    public static ParsedToken fromJsonString(String tokenString) {
        try {
            // Parse token JWT and extract azp field -
            String[] split = StringUtils.split(tokenString, ".");
            JsonObject jsonObject = gson.fromJson(new String(Base64.getUrlDecoder().decode(split[1]), StandardCharsets.UTF_8),
                    JsonObject.class);

            // azp is optional and leaves the client id null when absent; iss is required, and a
            // missing iss throws inside the try.
            String clientId = jsonObject.has("azp") ? jsonObject.get("azp").getAsString() : null;
            URI issuer = new URI(jsonObject.get("iss").getAsString());

            // If token does not have tenants information return without a list
            if (!jsonObject.has(TENANT_PROPERTY)) {
                return new ParsedToken(issuer, clientId);
            }

            // A tenant value that is not a JSON object, or an empty one, throws during parsing and
            // is wrapped below.
            JsonObject tenantObject = jsonObject.getAsJsonObject(TENANT_PROPERTY);
            List<ParsedTokenOrganization> organizations = ParsedTokenOrganization.fromJson(tenantObject);

            return new ParsedToken(issuer, clientId, organizations);
        } catch (Exception e) {
            // last 32 characters of the token for debugging
            int snippetLength = 32;
            // Example: a 100-character token prints characters 68 to 99, while a token shorter
            // than 32 characters is printed whole.
            int printStartIndex = tokenString.length() >= snippetLength ? tokenString.length() - snippetLength : 0;
            String tokenSnippet = tokenString.substring(printStartIndex);
            throw new PerfectoAuthenticationException("Failed decoding token: ..."
                    + tokenSnippet + ". Reason: " + e.getMessage(), e);
        }
    }

    /**
     * Get token's authorized party
     * @return the azp property of the token, i.e. the client id
     */
    public String getClientId() {
        return authorizedParty;
    }

    /**
     * Get token's Keycloak URL
     * @return Keycloak URL which is based on token's issuer
     */
    public String getKeycloakUrl() {
        String keycloakUrl = issuer.getScheme() + "://" + issuer.getHost();
        if (issuer.getPort() != -1) {
            keycloakUrl += ":" + issuer.getPort();
        }

        return keycloakUrl;
    }

    /**
     * Get token's organizations
     * @return a list of parsed organizations
     */
    public List<ParsedTokenOrganization> getOrganizations() {
        // Callers get a read-only view, so they cannot change the list held here.
        return Collections.unmodifiableList(organizations);
    }

    /**
     * Check if any organizations were available in token
     * @return true if organizations list is not empty
     */
    public boolean hasOrganizations() {
        return !organizations.isEmpty();
    }

    /**
     * A check if ssoOrganizationId is part of the organizations list
     * @param ssoOrganizationId check if ssoOrganizationId is list of organizations
     * @return true if ssoOrganizationId was found in organizations list
     */
    public boolean containsSsoOrganizationId(String ssoOrganizationId) {
        // Builds the full ID set on each call, so the cost grows with the number of organizations.
        return getAllSsoOrganizationIds().contains(ssoOrganizationId);
    }

    /**
     * Get token's issuer
     * @return token's issuer field
     */
    public URI getIssuer() {
        return issuer;
    }

    /**
     * Check if the token is a Perforce token.
     * @return true if the token's issuer ends with {@link #PERFORCE_ID_HOST_SUFFIX}
     */
    public boolean isPerforceToken() {
        // The null check covers the mandatory-properties constructor, where issuer may be null;
        // only the host is matched, so path and port do not matter.
        return issuer != null && issuer.getHost().endsWith(PERFORCE_ID_HOST_SUFFIX);
    }


    /**
     * @return a set of all ssoOrganizationIds in the list of organizations
     */
    private Set<String> getAllSsoOrganizationIds() {
        // Duplicate IDs collapse in the set, which only matters for membership tests.
        Set<String> allOrganizationIds = new HashSet<>();
        for (ParsedTokenOrganization organization : this.organizations) {
            allOrganizationIds.add(organization.getSsoOrganizationId());
        }
        return allOrganizationIds;
    }
}
