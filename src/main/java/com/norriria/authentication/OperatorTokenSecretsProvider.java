/*
 * Supplies the running service's offline access token by reading a JSON map of service names to
 * tokens from an AWS Secrets Manager secret and caching that map. getOperatorOfflineAccessToken
 * looks up the service name, fetchTokens reads the single cache entry, and on a miss
 * loadTokensFromSecretsManager fetches and parses the secret through a lazily built client. Both
 * lookups go through lookupService, so setUp must have run first. Failures at any stage end in an
 * empty map rather than an exception, and a loader's empty map is cached like a real one until it
 * expires or invalidateCache is called.
 */
package com.norriria.authentication;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.norriria.lookup.BaseLookupService;
import com.norriria.lookup.LookupService;

import jakarta.annotation.PostConstruct;

import java.lang.reflect.Type;
import java.net.URI;
import java.util.Collections;
import java.util.Map;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

import shadow.com.google.common.cache.Cache;
import shadow.com.google.common.cache.CacheBuilder;

import software.amazon.awssdk.regions.Region;
import software.amazon.awssdk.services.secretsmanager.SecretsManagerClient;
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueRequest;
import software.amazon.awssdk.services.secretsmanager.model.GetSecretValueResponse;

@Component
public class OperatorTokenSecretsProvider {

    private static final Logger LOGGER = LoggerFactory.getLogger(OperatorTokenSecretsProvider.class);
    static final String DEFAULT_SECRET_NAME = "perfecto-authentication-operator-tokens";
    static final String SECRET_NAME_PROPERTY = "authenticator.operatorTokensSecretName";
    static final String SERVICE_NAME_PROPERTY = "spring.application.name";
    /**
     * The secrets store's address, when not the AWS one (e.g. a stand-in).
     */
    static final String ENDPOINT_URL_PROPERTY = "authenticator.secretsManagerUrl";
    static final Region SECRETS_MANAGER_REGION = Region.US_EAST_1;

    /**
     * The whole token map lives under this one key, so the cache never holds more than one entry.
     */
    private static final String TOKENS_CACHE_KEY = "operatorTokens";
    private static final Type TOKENS_MAP_TYPE = new TypeToken<Map<String, String>>() {
    }.getType();

    @Autowired(required = false)
    private LookupService lookupService;
    private final Gson gson = new Gson();
    /**
     * Expiry is counted from the write, so a secret changed after loading is seen at most 24 hours
     * later unless invalidateCache is called first.
     */
    private final Cache<String, Map<String, String>> tokensCache = CacheBuilder.newBuilder()
            .recordStats()
            .expireAfterWrite(24, TimeUnit.HOURS)
            .build();

    private SecretsManagerClient secretsManagerClient;

    /**
     * Falls back to a BaseLookupService when the container injected none, since the field is
     * optional.
     */
    @PostConstruct
    private void setUp() {
        if (lookupService == null) {
            lookupService = new BaseLookupService();
        }
    }

    /**
     * Drops the cached map so that the next token request reads the secret again.
     */
    public void invalidateCache() {
        tokensCache.invalidateAll();
    }

    /**
     * Get the offline access token of the current operator (microservice identity)
     *
     * @return The offline access token.
     */
    public String getOperatorOfflineAccessToken() {
        String serviceName = lookupService.get(SERVICE_NAME_PROPERTY);
        // A missing or blank service name yields null without touching the cache or the secret.
        if (StringUtils.isBlank(serviceName)) {
            return null;
        }
        // Also returns null when the secret has no entry for this service name.
        return fetchTokens().get(serviceName);
    }


    private Map<String, String> fetchTokens() {
        try {
            // The loader runs only on a miss; concurrent callers for the same key wait for one
            // load instead of each calling Secrets Manager.
            return tokensCache.get(TOKENS_CACHE_KEY, this::loadTokensFromSecretsManager);
        } catch (ExecutionException e) {
            // The loader catches runtime failures itself, so this covers only exceptions that
            // escape it; the empty map returned here is not cached.
            LOGGER.warn("Unexpected error loading cached operator tokens", e);
            return Collections.emptyMap();
        }
    }

    private Map<String, String> loadTokensFromSecretsManager() {
        // The secret name is configurable and defaults to DEFAULT_SECRET_NAME.
        String secretName = lookupService.get(SECRET_NAME_PROPERTY, DEFAULT_SECRET_NAME);
        try {
            GetSecretValueResponse response = getSecretsManagerClient()
                    .getSecretValue(GetSecretValueRequest.builder()
                            .secretId(secretName)
                            .build());
            String secretValue = response.secretString();
            // A blank secret string, or JSON that parses to null, both become an empty map, so the
            // loader never hands null to the cache. Example: {"svc-a":"tok1"} gives a map where
            // svc-a maps to tok1.
            Map<String, String> tokens = StringUtils.isBlank(secretValue) ? null
                    : gson.fromJson(secretValue, TOKENS_MAP_TYPE);
            return tokens == null ? Collections.emptyMap() : tokens;
        } catch (RuntimeException e) {
            LOGGER.warn("Failed to load operator tokens from AWS Secrets Manager secret '{}', falling back to configured property",
                    secretName, e);
            return Collections.emptyMap();
        }
    }

    /**
     * Synchronized so that concurrent first calls build only one client; later calls reuse it.
     */
    private synchronized SecretsManagerClient getSecretsManagerClient() {
        if (secretsManagerClient == null) {
            String endpointUrl = lookupService.get(ENDPOINT_URL_PROPERTY);
            secretsManagerClient = SecretsManagerClient.builder()
                    .region(SECRETS_MANAGER_REGION)
                    .applyMutation(builder -> {
                        if (StringUtils.isNotBlank(endpointUrl)) {
                            builder.endpointOverride(URI.create(endpointUrl));
                        }
                    })
                    .build();
        }
        return secretsManagerClient;
    }
}
