/*
 * Looks up tenant details from the tenant-management REST service and keeps them in a per-instance
 * in-memory cache. postConstruct builds that cache with a configured idle expiry, so it must run
 * before getTenant is first called; Spring calls it after constructor injection. getTenant
 * validates the ID and then lets the cache call retrieveTenantInfo on a miss. That method fetches
 * an operator access token and sends an authenticated GET for the tenant. A missing tenant travels
 * back as TenantNotFoundException and reaches callers as null.
 */
package com.norriria.tenantManagement;

import com.norriria.authentication.AuthenticatorUtils;
import com.norriria.authentication.BaseAuthenticator;
import com.norriria.authentication.GetAccessTokenParams;
import com.norriria.authentication.GetAccessTokenParamsBuilder;
import com.norriria.common.error.PerfectoException;
import com.norriria.common.http.PerfectoUrlResolver;
import com.norriria.http.client.api.RequestParams;
import com.norriria.http.client.impl.HttpClientFactory;
import com.norriria.lookup.LookupService;
import com.norriria.tenantManagement.api.TenantDetails;
import com.norriria.tenantManagement.error.TenantNotFoundException;

import jakarta.annotation.PostConstruct;

import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import shadow.com.google.common.cache.Cache;
import shadow.com.google.common.cache.CacheBuilder;
import shadow.com.google.common.util.concurrent.UncheckedExecutionException;

@Component
public class TenantManagementClient {

    private static final Logger logger = LoggerFactory.getLogger(TenantManagementClient.class);

    /**
     * Tenant IDs must only contain letters, digits, and hyphens (not at start or end).
     */
    public static final Pattern TENANT_ID_PATTERN = Pattern.compile("^[a-zA-Z0-9](-*[a-zA-Z0-9])*$");

    public static final String URL = "tenant-management-webapp/rest/v1/tenant-management";
    public static final String REPORTING_OPERATOR_URL_PROPERTY = "reporting.operator.url.template";
    public static final String DEFAULT_OPERATOR_REPORTING_URL = "https://operator.app.zalvavel.com";
    public static final String TENANT_EXPIRATION_TIME_PROPERTY = "tenant-details.tenantExpirationTime";
    /**
     * Seconds; used when the lookup service has no value for TENANT_EXPIRATION_TIME_PROPERTY.
     */
    public static final int DEFAULT_TENANT_EXPIRATION_TIME = 600;

    private HttpClientFactory httpClientFactory;
    private BaseAuthenticator baseAuthenticator;
    private AuthenticatorUtils authenticatorUtils;
    private LookupService lookupService;

    /**
     * Keyed by the raw tenant ID string as passed to getTenant, so differently encoded forms of
     * the same ID, such as "acme" and "%61cme", are separate entries.
     */
    private Cache<String, TenantDetails> inMemoryTenantDetailsCache;

    @Autowired
    public TenantManagementClient(LookupService lookupService,
                                  HttpClientFactory httpClientFactory,
                                  BaseAuthenticator baseAuthenticator,
                                  AuthenticatorUtils authenticatorUtils) {
        this.lookupService = lookupService;
        this.httpClientFactory = httpClientFactory;
        this.baseAuthenticator = baseAuthenticator;
        this.authenticatorUtils = authenticatorUtils;
    }

    @PostConstruct
    public void postConstruct() {
        // Read once here, so later changes to the property do not affect the cache that is already
        // built.
        int tenantExpirationTimeInSeconds = lookupService.get(TENANT_EXPIRATION_TIME_PROPERTY, DEFAULT_TENANT_EXPIRATION_TIME);
        // An entry expires only after this many seconds pass with no read or write, so a tenant
        // that keeps being requested stays cached while it is in use.
        inMemoryTenantDetailsCache = CacheBuilder.newBuilder()
                .recordStats()
                .expireAfterAccess(tenantExpirationTimeInSeconds, TimeUnit.SECONDS)
                .build();
    }

    public TenantDetails getTenant(String tenantId) {
        validateTenantId(tenantId);

        TenantDetails tenantDetails = null;
        try {
            // On a miss the cache runs the loader, and concurrent callers for the same key wait
            // for that one load. A loader that throws leaves nothing cached, so a not-found or
            // failed tenant is requested again on the next call.
            tenantDetails = inMemoryTenantDetailsCache.get(tenantId, () -> retrieveTenantInfo(tenantId));
        } catch (ExecutionException | UncheckedExecutionException e) {
            // ExecutionException wraps a checked exception from the loader and
            // UncheckedExecutionException an unchecked one; the cause is unwrapped so callers see
            // the loader's own error.
            Throwable cause = e.getCause();
            if (cause instanceof TenantNotFoundException) {
                return null;
            } else if (cause instanceof RuntimeException) {
                // Unchecked causes are rethrown with their own type, for example an
                // IllegalStateException from the loader; checked causes are wrapped in
                // PerfectoException instead.
                throw (RuntimeException) cause;
            } else {
                throw new PerfectoException(cause);
            }
        }
        return tenantDetails;
    }

    /**
     * Rejects a null tenant ID, and one that is blank or contains characters other than
     * letters, digits and hyphens once URL-decoded and trimmed.
     */
    private void validateTenantId(String tenantId) {
        if (tenantId == null) {
            throw new PerfectoException("tenantId is null");
        }
        // Validate the decoded form so that encoded separators such as %2F are rejected too.
        String normalized = URLDecoder.decode(tenantId, StandardCharsets.UTF_8).trim();
        if (normalized.isEmpty() || !TENANT_ID_PATTERN.matcher(normalized).matches()) {
            logger.warn("Rejected illegal tenantId: '{}'", tenantId);
            throw new PerfectoException("Invalid tenantId format");
        }
    }

    private TenantDetails retrieveTenantInfo(String tenantId) {
        logger.debug("retrieve tenant info '{}'", tenantId);

        // The raw, undecoded tenantId is used both to resolve the base URL and in the path; for
        // example "acme" gives the suffix ".../tenant-management/tenants/acme".
        RequestParams requestParams = new RequestParams(createTenantManagementUrl(tenantId, URL + "/tenants/" + tenantId));

        // The token is requested for the operator tenant, using its offline access token and its
        // own realm, not for the tenant being looked up. A new token is fetched on every cache
        // miss.
        GetAccessTokenParams params = new GetAccessTokenParamsBuilder(authenticatorUtils.getOperatorTenant(), authenticatorUtils.getOperatorOfflineAccessToken())
                .withRealmName(authenticatorUtils.getOperatorTenant())
                .build();
        String accessToken = baseAuthenticator.getAccessToken(params);

        TenantDetails tenantDetails = httpClientFactory.builder()
                .withTenant(authenticatorUtils.getOperatorTenant())
                .withAccessToken(accessToken)
                .build()
                .sendGetRequest(requestParams, TenantDetails.class);

        logger.info("retrieve tenant info '{}' FINISHED - returning {}", tenantId, tenantDetails);

        // A null body is treated as an unknown tenant. Throwing instead of returning null keeps
        // the miss out of the cache, and getTenant turns the exception into a null result.
        if (tenantDetails == null) {
            throw new TenantNotFoundException(tenantId);
        }

        return tenantDetails;
    }

    private String createTenantManagementUrl(String tenantId, String suffix) {
        // The base URL template is read on every call and falls back to the default operator
        // address when the property is unset.
        return PerfectoUrlResolver.resolveUrl(lookupService.get(REPORTING_OPERATOR_URL_PROPERTY, DEFAULT_OPERATOR_REPORTING_URL),
                tenantId, suffix);
    }
}
